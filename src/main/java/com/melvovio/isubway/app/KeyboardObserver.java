package com.melvovio.isubway.app;

import android.app.Activity;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.home.ui.PopupShowTask;
import app.keyboard.KeyboardHeightListener;
import app.keyboard.KeyboardHeightProvider;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;

public class KeyboardObserver implements LifecycleObserver, KeyboardHeightListener {
  private static final String TAG = "KeyboardObserver";

  public Activity activity;

  public Handler handler;

  public RecentsViewModel keyboardCallback;

  public KeyboardHeightProvider keyboardDialog;

  public KeyboardObserver(Activity act, RecentsViewModel callback) {
    activity = act;
    // Handler() binds to the looper of the thread that builds this observer, so the constructor
    // must run on a thread with a looper.
    handler = new Handler();
    keyboardCallback = callback;
  }

  /**
   * called when the lifecycle owner is destroyed
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void closeKeyboardProvider() {
    AppLogger.debug(TAG, "closeKeyboardProvider");
    // The listener is cleared before dismissing, so no height reaches keyboardCallback after
    // destroy.
    keyboardDialog.listener = null;
    keyboardDialog.dismiss();
  }

  /**
   * called when the lifecycle owner starts
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void initKeyboardProvider() {
    AppLogger.debug(TAG, "initKeyboardProvider");
  }

  /**
   * called when the lifecycle owner pauses
   * so we stop listening to the keyboard
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void removeKeyboardObserver() {
    AppLogger.debug(TAG, "removeKeyboardObserver");
    // Heights stop reaching the view model while paused; only ON_RESUME restarts observation.
    keyboardDialog.listener = null;
  }

  /**
   * called when the view is about to become visible
   * so we can setup the keyboard observation
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void setKeyboardObserver() {
    AppLogger.debug(TAG, "setKeyboardObserver");
    // Posted rather than run inline, so the task runs after the current resume dispatch returns.
    handler.post(new PopupShowTask(this));
  }

  /**
   * the provider measured a new keyboard height
   */
  @Override
  public void onKeyboardHeightChanged(int height, int orientation) {
    // Orientation is ignored; only the height is forwarded.
    keyboardCallback.getKeyboardHeight().setValue(height);
  }

  /**
   * called when the lifecycle owner is created
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void startUp() {
    AppLogger.debug(TAG, "startUp");
    // keyboardDialog exists only from ON_CREATE on; the pause and destroy callbacks dereference
    // it.
    keyboardDialog = new KeyboardHeightProvider(activity);
  }
}

package com.melvovio.isubway.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.keyboard.KeyboardHeightListener;
import app.keyboard.KeyboardHeightProvider;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;

class KeyboardObserverLegacy implements DefaultLifecycleObserver, KeyboardHeightListener {
    public KeyboardHeightProvider keyboardProvider;
    public final Activity activity;
    public final Handler handler;
    public final RecentsViewModel heightViewModel;

    public KeyboardObserverLegacy(Activity activity, RecentsViewModel heightViewModel) {
        this.activity = activity;
        // Binds to the constructing thread's looper, so construct this on a thread that has one.
        this.handler = new Handler(Looper.myLooper());
        this.heightViewModel = heightViewModel;
    }

    /**
     * Receives keyboard height changes from the provider and publishes them to the view model.
     *
     * @param height in pixels
     * @param orientation one of: Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE
     */
    @Override
    public final void onKeyboardHeightChanged(int height, int orientation) {
        // Any orientation other than portrait is logged as landscape.
        String logMessage = "onKeyboardHeightChanged in pixels: " + height + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
        if (AppLogger.debugEnabled) {
            Log.i("KeyboardObserverLegacy", logMessage);
        }

        this.heightViewModel.getKeyboardHeight().setValue(height);
    }

    // Notification that the LifecycleOwner has been created.
    @Override
    public final void onCreate(LifecycleOwner owner) {
        AppLogger.debug("KeyboardObserverLegacy", "startUp");
        // The pause, resume and destroy callbacks dereference this provider, so it must exist from
        // here on.
        keyboardProvider = new KeyboardHeightProvider(this.activity);
    }

    // Notification that the LifecycleOwner is about to be destroyed.
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        AppLogger.debug("KeyboardObserverLegacy", "closeKeyboardProvider");
        // Detached before dismissing so no height arrives during teardown.
        keyboardProvider.listener = null;
        keyboardProvider.dismiss();
    }

    // Notification that the LifecycleOwner is paused.
    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLogger.debug("KeyboardObserverLegacy", "removeKeyboardObserver");
        // Heights stop reaching the view model while paused; onResume reattaches the listener.
        keyboardProvider.listener = null;
    }

    // Notification that the LifecycleOwner moved to the RESUMED state.
    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLogger.debug("KeyboardObserverLegacy", "setKeyboardObserver");
        // Posted rather than called directly so the popup is shown after the current message, when
        // the anchor view may have its window token.
        handler.post(this::showKeyboardProvider);

    }

    // Notification that the LifecycleOwner moved to the STARTED state.
    @Override
    public final void onStart(LifecycleOwner owner) {
        AppLogger.debug("KeyboardObserverLegacy", "initKeyboardProvider");
    }

    // shows the measuring popup once the window can hold it, and listens to it
    private void showKeyboardProvider() {
        // The showing check keeps repeated resumes from showing the popup twice; without a window
        // token it stays hidden.
        if (!keyboardProvider.isShowing() && keyboardProvider.anchorView.getWindowToken() != null) {
            keyboardProvider.setBackgroundDrawable(new ColorDrawable(0));
            keyboardProvider.showAtLocation(keyboardProvider.anchorView, 0, 0, 0);
        }
        // The listener is attached even when the popup was not shown.
        keyboardProvider.listener = this;
    }
}

package com.melvovio.isubway.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import viewmodel.KeyboardViewModel;

import keyboard.KeyboardHeightListener;
import keyboard.KeyboardHeightProvider;

import logging.AppLog;

class KeyboardObserverLegacy implements DefaultLifecycleObserver, KeyboardHeightListener {
    public KeyboardHeightProvider keyboardProvider;
    public final Activity activity;
    public final Handler handler;
    public final KeyboardViewModel heightViewModel;

    public KeyboardObserverLegacy(Activity activity, KeyboardViewModel heightViewModel) {
        this.activity = activity;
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
        String logMessage = "onKeyboardHeightChanged in pixels: " + height + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
        if (AppLog.enabled) {
            Log.i("KeyboardObserverLegacy", logMessage);
        }

        this.heightViewModel.getKeyboardHeight().setValue(height);
    }

    // Notification that the LifecycleOwner has been created.
    @Override
    public final void onCreate(LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "startUp");
        keyboardProvider = new KeyboardHeightProvider(this.activity);
    }

    // Notification that the LifecycleOwner is about to be destroyed.
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "closeKeyboardProvider");
        keyboardProvider.observer = null;
        keyboardProvider.dismiss();
    }

    // Notification that the LifecycleOwner is paused.
    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "removeKeyboardObserver");
        keyboardProvider.observer = null;
    }

    // Notification that the LifecycleOwner moved to the RESUMED state.
    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "setKeyboardObserver");
        handler.post(new KeyboardSetupTask(this, 0));

    }

    // Notification that the LifecycleOwner moved to the STARTED state.
    @Override
    public final void onStart(LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "initKeyboardProvider");
    }
}

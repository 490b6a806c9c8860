package com.melvovio.isubway.app;

import androidx.activity.OnBackPressedCallback;

/**
 * Takes the back key while the home screen has something to close (HomeActivity.updateBackCallbackEnabled).
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final HomeActivity activity;

    public BackPressedCallback(HomeActivity activity) {
        super(false);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.handleBackNavigation();
    }
}

package com.melvovio.isubway.app;

import app.core.ScreenStateReceiver;
import app.logging.AppLogger;

/**
 * The home screen's listener of the screen going on and off.
 */
public final class ScreenReceiverCallback implements ScreenStateReceiver.ScreenStateListener {

    @Override
    public void onScreenChanged(boolean screenOn) {
        AppLogger.debug(HomeActivity.TAG, "screen on [" + screenOn + "]");
    }
}

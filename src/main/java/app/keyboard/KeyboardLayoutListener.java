/*
 * Runs on each global layout of the provider's popup view. It subtracts the bottom of the popup's
 * visible display frame from the display height and reports the result, with the current
 * orientation, through the provider's notifyHeightChanged. It does nothing once the popup view is
 * null.
 */
package app.keyboard;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import app.logging.AppLogger;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardHeightProvider provider;

    @Override
    public final void onGlobalLayout() {
        KeyboardHeightProvider provider = this.provider;
        if (provider.popupView != null) {
            Point screenSize = new Point();
            Activity activity = provider.activity;
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            Rect rect = new Rect();
            provider.popupView.getWindowVisibleDisplayFrame(rect);
            int orientation = provider.activity.getResources().getConfiguration().orientation;
            // For example, a 1920 px display with a frame bottom of 1200 gives 720 px. The result
            // can be negative when the frame bottom exceeds the reported display height.
            int keyboardHeight = screenSize.y - rect.bottom;
            AppLogger.debug("KeyboardHeightProvider", "keyboardHeight[" + keyboardHeight + "] screenSize[" + screenSize.y + "] rectTop[" + rect.top + "] rectBottom[" + rect.bottom + "]");
            // The first negative height seen with a positive frame top stores that top as the
            // status bar height. Once non-zero, it is never overwritten.
            if (keyboardHeight < 0 && rect.top > 0 && provider.statusBarHeight == 0) {
                provider.statusBarHeight = rect.top;
            }

            // Zero is reported unchanged. In portrait (orientation 1), any other height, negative
            // included, gets the stored status bar height added, so 720 with a 63 px bar becomes
            // 783. Other orientations pass the raw value.
            if (keyboardHeight == 0) {
                provider.notifyHeightChanged(0, orientation);
            } else if (orientation == 1) {
                keyboardHeight += provider.statusBarHeight;
                provider.notifyHeightChanged(keyboardHeight, orientation);
            } else {
                provider.notifyHeightChanged(keyboardHeight, orientation);
            }

        }
    }

    public KeyboardLayoutListener(KeyboardHeightProvider provider) {
        this.provider = provider;
    }
}

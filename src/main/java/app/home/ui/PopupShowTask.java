/*
 * Runnable that displays the observer's keyboardDialog over its anchor view unless it is already
 * showing, then registers the observer as that dialog's listener.
 */
package app.home.ui;

import android.graphics.drawable.ColorDrawable;

import app.keyboard.KeyboardHeightProvider;

import com.melvovio.isubway.app.KeyboardObserver;

public final class PopupShowTask implements Runnable {
    public final KeyboardObserver observer;

    public PopupShowTask(KeyboardObserver keyboardObserver) {
        this.observer = keyboardObserver;
    }

    @Override
    public final void run() {
        KeyboardObserver keyboardObserver = this.observer;
        KeyboardHeightProvider keyboardHeightProvider = keyboardObserver.keyboardDialog;
        // Showing is skipped while the anchor has no window token, that is, while it is not yet
        // attached to a window.
        if (!keyboardHeightProvider.isShowing() && keyboardHeightProvider.anchorView.getWindowToken() != null) {
            // ColorDrawable(0) is a fully transparent background; gravity 0 with offsets 0,0
            // places the dialog at the window origin.
            keyboardHeightProvider.setBackgroundDrawable(new ColorDrawable(0));
            keyboardHeightProvider.showAtLocation(keyboardHeightProvider.anchorView, 0, 0, 0);
        }
        // The listener is set on every run, even when the dialog was already showing or could not
        // be shown.
        keyboardObserver.keyboardDialog.listener = keyboardObserver;
    }
}

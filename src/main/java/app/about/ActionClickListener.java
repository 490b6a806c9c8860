/*
 * Signs the current user out through the shared AuthManager on any click; a single static instance
 * is exposed for reuse as the handler.
 */
package app.about;

import android.view.View;

import app.account.signup.AuthManager;

public final class ActionClickListener implements View.OnClickListener {

    public static final ActionClickListener instance = new ActionClickListener();

    @Override
    public final void onClick(View view) {
        AuthManager.getInstance().signOut();
    }
}

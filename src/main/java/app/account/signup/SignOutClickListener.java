/*
 * Shared, stateless sign-out button handler that only calls signOut on the AuthManager singleton
 * and does not navigate.
 */
package app.account.signup;

import android.view.View;

public final class SignOutClickListener implements View.OnClickListener {
    public static final SignOutClickListener INSTANCE = new SignOutClickListener();

        @Override
        public final void onClick(View view) {
            String tag = LoggedInFragment.TAG;
            AuthManager.getInstance().signOut();
        }
}

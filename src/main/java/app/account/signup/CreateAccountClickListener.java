/*
 * Handles the create-account button on the logged-out screen by logging an analytics event, then
 * showing a new CreateAccountFragment through the fragment's MiddleStep host.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class CreateAccountClickListener implements View.OnClickListener {
    public final LoggedOutFragment fragment;

    public CreateAccountClickListener(LoggedOutFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public final void onClick(View view) {
            Objects.requireNonNull(this.fragment);
            AnalyticsManager.getInstance().logEventToFirebase("User_Account_CreateButton");
            MiddleStep host = this.fragment.host;
            CreateAccountFragment createAccountFragment = new CreateAccountFragment();
            // The new fragment gets the same host before it is shown, and the cast below throws
            // ClassCastException if the host is not a SignInView.
            createAccountFragment.signInParent = host;
            ((SignInView) host).showUserFragment(createAccountFragment, CreateAccountFragment.TAG, true);
        }
}

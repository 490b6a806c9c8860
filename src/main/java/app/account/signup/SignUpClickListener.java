/*
 * Click handler for the sign-up link. It logs an event and shows a new account-creation fragment
 * on the sign-in fragment's host, handing that host over as the new fragment's parent.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class SignUpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        SignInFragment frag = fragment;
        Objects.requireNonNull(frag);
        AnalyticsManager.getInstance().logEventToFirebase("User_SignIn_SignUpButton");

        // At this point fragment still refers to the field; the local variable declared next
        // shadows it.
        MiddleStep middleStep = fragment.host;

        final CreateAccountFragment fragment = new CreateAccountFragment();
        fragment.signInParent = middleStep;
        ((SignInView)middleStep).showUserFragment(fragment, CreateAccountFragment.TAG, true);
    }
    
    public final SignInFragment fragment;
    
    public SignUpClickListener(app.account.signup.SignInFragment obj) {
        fragment = obj;
    }
}

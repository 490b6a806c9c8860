/*
 * Click handler on the logged-out screen. It logs an analytics event and shows a new sign-in
 * fragment on the owner's host, passing that same host along so the new fragment's buttons can
 * navigate.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class SignInClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        LoggedOutFragment frag = owner;
        Objects.requireNonNull(frag);
        AnalyticsManager.getInstance().logEventToFirebase("User_Account_SignInButton");
        final SignInFragment fragment = new SignInFragment();
        // The host must be set before the fragment is shown, because SignUpClickListener later
        // casts it to SignInView.
        fragment.host = owner.host;
        ((SignInView)owner.host).showUserFragment(fragment, SignInFragment.TAG, true);
    }
    
    public final LoggedOutFragment owner;
    
    public SignInClickListener(app.account.signup.LoggedOutFragment obj) {
        owner = obj;
    }
}

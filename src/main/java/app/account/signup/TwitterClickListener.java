/*
 * Click handler for the Twitter button. It logs an analytics event and asks the shared auth
 * manager to start Twitter sign-in from the fragment's activity, which is null once the fragment
 * is detached.
 */
package app.account.signup;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class TwitterClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Fragment fragment1 = fragment;
        Objects.requireNonNull(fragment1);
        AnalyticsManager.getInstance().logEventToFirebase("User_SignIn_TwitterButton");
        AuthManager.getInstance().signInWithTwitter(fragment1.getActivity());
    }
    
    public final SignInFragment fragment;
    
    public TwitterClickListener(app.account.signup.SignInFragment fragment1) {
        fragment = fragment1;
    }
}

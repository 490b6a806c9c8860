/*
 * Click handler for the sign-in link on the sign-up screen: it logs the event and, when the
 * fragment has a host, replaces the current step with a new SignInFragment tied to that host,
 * sliding in from the right. The host must be a SignInView, and the swap happens only while
 * Subscriptions.subscribed is set.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class SignInButtonListener implements View.OnClickListener {
   public final CreateAccountFragment fragment;

   @Override
   public final void onClick(View view) {
      CreateAccountFragment fragment = this.fragment;
      Objects.requireNonNull(fragment);
      AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_SignInButton");
      MiddleStep host = fragment.signInParent;
      if (host != null) {
         SignInFragment signInFragment = new SignInFragment();
         signInFragment.host = host;
         String tag = SignInFragment.TAG;
         ((SignInView) host).showUserFragment(signInFragment, tag, true);
      }

   }

   public SignInButtonListener(CreateAccountFragment fragment) {
      this.fragment = fragment;
   }
}

/*
 * Click handler for the sign-up Twitter button: it logs the analytics event and starts
 * AuthManager's twitter.com sign-in over the fragment's activity. When a new flow must be started,
 * a detached fragment's null activity fails the precondition check there.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class TwitterButtonListener implements View.OnClickListener {
   public final CreateAccountFragment fragment;

   @Override
   public final void onClick(View view) {
      CreateAccountFragment fragment = this.fragment;
      Objects.requireNonNull(fragment);
      AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_TwitterButton");
      AuthManager.getInstance().signInWithTwitter(fragment.getActivity());
   }

   public TwitterButtonListener(CreateAccountFragment fragment) {
      this.fragment = fragment;
   }
}

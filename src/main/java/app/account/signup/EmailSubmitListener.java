/*
 * Click handler for the sign-up email button. A valid address moves the host to an
 * EmailNameFragment, stores the email in the "Account" preferences and hides the keyboard; an
 * invalid one shows a toast and posts a shake of the next button through AnimationStarter2.
 */
package app.account.signup;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public final class EmailSubmitListener implements View.OnClickListener {
   public final CreateAccountFragment fragment;
   public final View rootView;

   @Override
   public final void onClick(View view) {
      CreateAccountFragment fragment = this.fragment;
      View rootView = this.rootView;
      Objects.requireNonNull(fragment);
      AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_EmailSubmitButton");
      EditText emailText = (EditText)rootView.findViewById(R.id.whats_your_email_text);
      String tag;
      // Uses the same pattern check as AuthManager.signInWithEmail, so an address accepted here
      // also passes there.
      if (AuthManager.isValidEmail(emailText.getText().toString())) {
         MiddleStep host = fragment.signInParent;
         if (host != null) {
            EmailNameFragment nameFragment = new EmailNameFragment();
            nameFragment.host = host;
            tag = EmailNameFragment.TAG;
            ((SignInView) host).showUserFragment(nameFragment, tag, true);
            if (fragment.getActivity() != null) {
               AuthManager authManager = AuthManager.getInstance();
               Context context = fragment.getActivity();
               String email = emailText.getText().toString();
               Objects.requireNonNull(authManager);
               // Only the email is stored at this step, in private mode; no sign-in link is sent
               // yet.
               SharedPreferences preferences = context.getSharedPreferences("Account", 0);
               SharedPreferences.Editor editor = preferences.edit();
               editor.putString("Email", email);
               editor.apply();
               ((InputMethodManager)fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
         }
      } else {
         try {
            Toast.makeText(fragment.getActivity(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
            Animation shake = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.shake_x);
            AnimationStarter2 starter = new AnimationStarter2(fragment, shake);
            // The shake is posted on the button to start after the platform's short animation time
            // in milliseconds; any exception here is printed, so an invalid email never ends the
            // click with a crash.
            fragment.nextButton.postDelayed(starter, (long)fragment.getResources().getInteger(android.R.integer.config_shortAnimTime));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public EmailSubmitListener(CreateAccountFragment fragment, View rootView) {
      this.fragment = fragment;
      this.rootView = rootView;
   }
}

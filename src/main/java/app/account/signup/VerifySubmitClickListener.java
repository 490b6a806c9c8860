/*
 * Validates and submits the verify-email step. The email must be non-empty and pass
 * AuthManager.isValidEmail, and the name must be non-empty, with each value saved to the "Account"
 * preferences as it passes. On success it requests the email through signInWithEmail with a
 * VerifyEmailCallback and at once shows a ResendEmailFragment marked as sign-up, without waiting
 * for the callback.
 */
package app.account.signup;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public final class VerifySubmitClickListener implements View.OnClickListener {
    public final VerifyEmailFragment fragment;
    /**
     * These field references come from onCreateView, so a click reads whatever text the fields
     * hold at that moment.
     */
    public final EditText emailEditText;
    public final EditText nameEditText;

    public VerifySubmitClickListener(VerifyEmailFragment fragment, EditText emailEditText, EditText nameEditText) {
        this.fragment = fragment;
        this.emailEditText = emailEditText;
        this.nameEditText = nameEditText;
    }

        @Override
        public final void onClick(View view) {
            VerifyEmailFragment fragment = this.fragment;
            EditText emailEditText = this.emailEditText;
            EditText nameEditText = this.nameEditText;
            Objects.requireNonNull(fragment);
            AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_SubmitButton");
            String email = emailEditText.getText().toString();
            String sName = nameEditText.getText().toString();
            // Without an activity nothing is validated, saved or shown, and the click only logs
            // its event.
            if (fragment.getActivity() != null) {
                // The email is checked first, so when both fields are bad only invalid_email is
                // shown; a valid email with an empty name is still saved before no_name is shown.
                if (email.length() <= 0 || !AuthManager.isValidEmail(email)) {
                    fragment.showErrorAndShake(R.string.invalid_email);
                    return;
                }
                AuthManager authManager = AuthManager.getInstance();
                Context activity = fragment.getActivity();
                Objects.requireNonNull(authManager);
                SharedPreferences sharedPref = activity.getSharedPreferences("Account", 0);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("Email", email);
                editor.apply();
                // The name is saved before the request so that ResendEmailClickListener can later
                // reuse both saved values.
                if (sName.length() > 0) {
                    AuthManager authManager2 = AuthManager.getInstance();
                    Context activity1 = fragment.getActivity();
                    Objects.requireNonNull(authManager2);
                    SharedPreferences sharedPref2 = activity1.getSharedPreferences("Account", 0);
                    SharedPreferences.Editor editor2 = sharedPref2.edit();
                    editor2.putString("Name", sName);
                    editor2.apply();
                    AuthManager.getInstance().signInWithEmail(fragment.getActivity(), email, sName, new VerifyEmailCallback(fragment));
                    MiddleStep loginhost = fragment.host;
                    ResendEmailFragment resendEmailFragment = new ResendEmailFragment();
                    resendEmailFragment.host = loginhost;
                    // Must be set before the fragment is shown, because its onCreateView reads the
                    // flag for the header and the analytics event.
                    resendEmailFragment.isSignUp = true;
                    ((SignInView) loginhost).showUserFragment(resendEmailFragment, ResendEmailFragment.TAG, true);
                    return;
                }
                fragment.showErrorAndShake(R.string.no_name);
            }
        }
}

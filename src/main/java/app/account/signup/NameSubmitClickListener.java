/*
 * Validates the name step of sign-up. A non-empty name is saved under "Name" in the "Account"
 * preferences, the soft keyboard is hidden and the host shows VerifyEmailFragment, which prefills
 * its name field from that saved value. An empty name shows the no_name toast and posts an
 * EmailNameShakeRunnable that shakes the next button after a delay read from an integer resource.
 */
package app.account.signup;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public final class NameSubmitClickListener implements View.OnClickListener {
    public final EmailNameFragment fragment;
    /**
     * Root of the fragment's inflated layout, used to look up the name field at click time.
     */
    public final View rootView;

    public NameSubmitClickListener(EmailNameFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

        @Override
        public final void onClick(View view) {
            Context context;
            EmailNameFragment fragment = this.fragment;
            View rootView = this.rootView;
            AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_NameSubmitButton");
            EditText nameEditText = (EditText) rootView.findViewById(R.id.whats_your_name_text);
            // The check is isEmpty on the raw text, so any non-empty string, whitespace included,
            // continues; "Ann" moves on and "" goes to the error branch below.
            if (!nameEditText.getText().toString().isEmpty()) {
                // Saving and hiding the keyboard need an activity; without one those steps are
                // skipped, but the navigation below still runs.
                if (fragment.getActivity() != null) {
                    AuthManager authManager = AuthManager.getInstance();
                    Context activity = fragment.getActivity();
                    String name = nameEditText.getText().toString();
                    Objects.requireNonNull(authManager);
                    SharedPreferences sharedPref = activity.getSharedPreferences("Account", 0);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("Name", name);
                    editor.apply();
                    ((InputMethodManager) fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The next screen receives the same host so it can navigate onward in turn.
                MiddleStep loginhost = fragment.host;
                VerifyEmailFragment verifyEmailFragment = new VerifyEmailFragment();
                verifyEmailFragment.host = loginhost;
                ((SignInView) loginhost).showUserFragment(verifyEmailFragment, VerifyEmailFragment.TAG, true);
                return;
            }
            // Any failure while showing the error, for example getResources on a detached fragment
            // throwing IllegalStateException, is printed and ignored.
            try {
                context = fragment.getActivity();
                Toast.makeText(context, (int) R.string.no_name, 0).show();
                fragment.nextButton.postDelayed(new EmailNameShakeRunnable(fragment, AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.shake_x)), (long) fragment.getResources().getInteger(17694720));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}

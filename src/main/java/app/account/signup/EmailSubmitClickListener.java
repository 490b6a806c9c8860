/*
 * Click handler for the email submit button on the sign-in screen. It logs an analytics event and
 * reads the address from the email field of the fragment's layout. A valid address starts email
 * sign-in through the shared auth manager; an invalid one shows a short toast and shakes the
 * button.
 */
package app.account.signup;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public final class EmailSubmitClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        SignInFragment fragment1 = fragment;
        View view1 = this.view;
        Objects.requireNonNull(fragment1);
        AnalyticsManager.getInstance().logEventToFirebase("User_SignIn_EmailSubmitButton");
        // Once the fragment is detached this does nothing, because the toast, the animation and
        // the sign-in all need its activity.
        if (fragment1.getActivity() != null) {
            EditText et = (EditText)view1.findViewById(R.id.email_text);
            if (AuthManager.isValidEmail(et.getText().toString())) {
                AuthManager.getInstance().signInWithEmail(fragment1.getActivity(), et.getText().toString(), "", new SignInEmailCallback(fragment1, view));
            } else {
                try {
                    Toast.makeText(fragment1.getActivity(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
                    Animation animation = AnimationUtils.loadAnimation(fragment1.getActivity(), R.anim.shake_x);
                    // The shake is posted after the platform's short animation duration instead of
                    // running at once. Any failure while loading or posting it is only printed.
                    fragment1.signInButton.postDelayed(new AnimationStarter(fragment1, animation), fragment1.getResources().getInteger(android.R.integer.config_shortAnimTime));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    
    public final SignInFragment fragment;
    public final View view;
    
    public EmailSubmitClickListener(app.account.signup.SignInFragment fragment1, View obj0) {
        fragment = fragment1;
        view = obj0;
    }
}

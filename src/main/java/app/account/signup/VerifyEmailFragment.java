/*
 * Shows the sign-up confirmation step, where the user checks the name and email before the email
 * is requested. Both fields are prefilled from the "Account" preferences written by earlier steps,
 * and tapping either field only logs an event. The next button is given to
 * VerifySubmitClickListener, which validates and submits and reports validation failures back
 * through showErrorAndShake.
 */
package app.account.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public class VerifyEmailFragment extends Fragment {
    public static final String TAG = VerifyEmailFragment.class.getSimpleName();
    /**
     * Set by NameSubmitClickListener before this fragment is shown, and passed on by
     * VerifySubmitClickListener to the resend screen.
     */
    public MiddleStep host;
    /**
     * Assigned in onCreateView, so showErrorAndShake and VerifyEmailShakeRunnable only work once
     * the view exists.
     */
    public Button nextButton;

    /**
     * Shows the given string resource as a toast, then posts a shake of the next button after a
     * delay read from an integer resource; any exception, such as one from a detached fragment, is
     * printed and ignored.
     */
    public final void showErrorAndShake(int errorId) {
        Context context;
        try {
            context = getActivity();
            Toast.makeText(context, errorId, 0).show();
            this.nextButton.postDelayed(new VerifyEmailShakeRunnable(this, AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x)), (long) getResources().getInteger(17694720));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verify_email_fragment, container, false);
        EditText nameEditText = (EditText) view.findViewById(R.id.name_text);
        EditText emailEditText = (EditText) view.findViewById(R.id.email_text);
        // Prefill is skipped when there is no activity, and a missing key fills the field with the
        // "" default.
        if (getActivity() != null) {
            AuthManager authManager = AuthManager.getInstance();
            Context activity = getActivity();
            Objects.requireNonNull(authManager);
            nameEditText.setText(activity.getSharedPreferences("Account", 0).getString("Name", ""));
            AuthManager authManager2 = AuthManager.getInstance();
            Context activity2 = getActivity();
            Objects.requireNonNull(authManager2);
            emailEditText.setText(activity2.getSharedPreferences("Account", 0).getString("Email", ""));
        }
        emailEditText.setOnClickListener(EmailEditClickListener.INSTANCE);
        nameEditText.setOnClickListener(NameEditClickListener.INSTANCE);
        Button button = (Button) view.findViewById(R.id.next_button);
        this.nextButton = button;
        this.nextButton.setBackgroundResource(R.drawable.button_rounded_corners);
        this.nextButton.setOnClickListener(new VerifySubmitClickListener(this, emailEditText, nameEditText));
        AnalyticsManager.getInstance().logEventToFirebase("User_Account_SignUpCheckScreen");
        return view;
    }
}

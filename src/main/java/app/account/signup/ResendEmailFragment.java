/*
 * Shows the check-your-email screen after an email has been requested. The isSignUp flag, which
 * must be set before the view is created, picks the header text and the analytics events this
 * screen and its two buttons log. The send-again button resends through ResendEmailClickListener,
 * and the start-over button returns to LoggedOutFragment through StartOverClickListener.
 */
package app.account.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvovio.analytics.AnalyticsManager;

import uk.co.mxdata.washingtonmetro.R;

public class ResendEmailFragment extends Fragment {
    public static final String TAG = ResendEmailFragment.class.getSimpleName();
    /**
     * Passed on by StartOverClickListener, so it must be set before start over is tapped.
     */
    public MiddleStep host;
    /**
     * Defaults to false, the sign-in variant, and VerifySubmitClickListener sets it to true for
     * sign-up; changing it after onCreateView does not update the header.
     */
    public boolean isSignUp = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resend_email_fragment, container, false);
        TextView verifyEmailHeader = (TextView) view.findViewById(R.id.check_email_header);
        if (isSignUp) {
            verifyEmailHeader.setText(R.string.verify_your_email);
        } else {
            verifyEmailHeader.setText(R.string.check_your_email);
        }
        Button resendButton = (Button) view.findViewById(R.id.email_send_again_button);
        resendButton.setPaintFlags(resendButton.getPaintFlags() | 8);
        resendButton.setOnClickListener(new ResendEmailClickListener(this));
        Button startOverButton = (Button) view.findViewById(R.id.start_over_button);
        startOverButton.setPaintFlags(startOverButton.getPaintFlags() | 8);
        startOverButton.setOnClickListener(new StartOverClickListener(this));
        if (this.isSignUp) {
            AnalyticsManager.getInstance().logEventToFirebase("User_Account_SignUpResendScreen");
        } else {
            AnalyticsManager.getInstance().logEventToFirebase("User_Account_SignInResendScreen");
        }
        return view;
    }

}

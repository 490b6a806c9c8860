/*
 * Shows the name-entry step of sign-up by inflating its layout and giving the next button a
 * NameSubmitClickListener, which reads the name field from the inflated view, then logs a
 * screen-view event.
 */
package app.account.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvovio.analytics.AnalyticsManager;

import uk.co.mxdata.washingtonmetro.R;

public class EmailNameFragment extends Fragment {

    public static final String TAG = EmailNameFragment.class.getSimpleName();
    /**
     * Must be set before the next button is tapped, because NameSubmitClickListener passes it on
     * to the next screen.
     */
    public MiddleStep host;
    /**
     * Kept as a field so EmailNameShakeRunnable can animate it after an empty-name submit.
     */
    public Button nextButton;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.email_name_fragment, container, false);
        nextButton = (Button) view.findViewById(R.id.next_button);
        nextButton.setBackgroundResource(R.drawable.button_rounded_corners);
        nextButton.setOnClickListener(new NameSubmitClickListener(this, view));
        AnalyticsManager.getInstance().logEventToFirebase("User_Account_SignUpNameScreen");
        return view;
    }
}

/*
 * Shows the signed-in account screen, filling the user name text from the current FirebaseAuth
 * user and wiring the sign-out button to the shared SignOutClickListener.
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

import com.google.firebase.auth.FirebaseAuth;

import uk.co.mxdata.washingtonmetro.R;

public class LoggedInFragment extends Fragment {
    public static final String TAG = LoggedInFragment.class.getSimpleName();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.logged_in_fragment, container, false);
        // With no signed-in user, or a user without a display name, the value is null, and
        // TextView.setText treats null as empty text, so the name field shows blank.
        String displayName = FirebaseAuth.getInstance().getCurrentUser() == null ? null : FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        ((TextView) view.findViewById(R.id.user_name)).setText(displayName);
        Button signOutButton = (Button) view.findViewById(R.id.sign_out_button);
        signOutButton.setOnClickListener(SignOutClickListener.INSTANCE);
        return view;
    }
}

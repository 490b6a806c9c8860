/*
 * Shows the logged-out entry screen with two routes: the sign-in button gets a SignInClickListener
 * and the create-account button gets a CreateAccountClickListener, both built around this fragment
 * so they can read its host.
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

import uk.co.mxdata.washingtonmetro.R;

public class LoggedOutFragment extends Fragment {
    public static final String TAG = LoggedOutFragment.class.getSimpleName();
    /**
     * Read by both click listeners when a button is tapped, so it must be set before the view is
     * used.
     */
    public MiddleStep host;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.logged_out_fragment, container, false);
        Button button_sign_in = (Button) view.findViewById(R.id.button_sign_in);
        button_sign_in.setPaintFlags(button_sign_in.getPaintFlags() | 8);
        button_sign_in.setOnClickListener(new SignInClickListener(this));
        ((Button) view.findViewById(R.id.button_create_account)).setOnClickListener(new CreateAccountClickListener(this));
        return view;
    }
}

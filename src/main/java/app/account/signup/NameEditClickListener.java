/*
 * Shared, stateless click handler for the name field on the verify-email screen, where a tap only
 * logs an analytics event and changes nothing else.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class NameEditClickListener implements View.OnClickListener {
    public static final NameEditClickListener INSTANCE = new NameEditClickListener();

        @Override
        public final void onClick(View view) {
            String tag = VerifyEmailFragment.TAG;
            AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_NameEdit");
        }
}

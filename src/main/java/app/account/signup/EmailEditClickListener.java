/*
 * Shared, stateless click handler for the email field on the verify-email screen, where a tap only
 * logs an analytics event and changes nothing else.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class EmailEditClickListener implements View.OnClickListener {
    public static final EmailEditClickListener INSTANCE = new EmailEditClickListener();

        @Override
        public final void onClick(View view) {
            String tag = VerifyEmailFragment.TAG;
            AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_EmailEdit");
        }
}

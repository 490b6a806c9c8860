/*
 * Close button handler for the terms activity; it simply finishes the activity and returns to the
 * screen that started it.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.isubway.user.UserTermsActivity;

public final class TermsCloseClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        activity.finish();
    }
    
    public final UserTermsActivity activity;
    
    public TermsCloseClickListener(UserTermsActivity obj) {
        activity = obj;
    }
}

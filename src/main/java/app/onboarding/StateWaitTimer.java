/*
 * Counts down and, on finish, makes PrivacyFragment refresh its buttons and unregister its billing
 * listener, ending the wait when no purchase update came first.
 */
package app.onboarding;

import android.os.CountDownTimer;

import app.subscription.ui.BillingManager;
import app.logging.AppLogger;

public class StateWaitTimer extends CountDownTimer {
    public final PrivacyFragment privacyFragment;

    public StateWaitTimer(PrivacyFragment privacyFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.privacyFragment = privacyFragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Any exception from the refresh or the unregister is printed instead of escaping the
        // timer callback.
        try {
            AppLogger.debug(PrivacyFragment.TAG, "CountDownTimer finish");
            privacyFragment.updateButtonVisibility();
            BillingManager.getInstance().removeListener(privacyFragment.purchaseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

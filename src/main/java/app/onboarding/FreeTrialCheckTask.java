/*
 * Deferred step that SubscribeClickListener queues through EventBus.runWhenReady. It reads the
 * subscription_free_trial flag; when the flag is true it opens the subscription screen with the
 * argument true, otherwise it treats the tap as plain consent.
 */
package app.onboarding;

import app.config.EventBus;
import app.logging.AppLogger;

import java.util.Objects;

public final class FreeTrialCheckTask implements Runnable {
    public final PrivacyFragment fragment;

    public final void run() {
        PrivacyFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        boolean freeTrial = EventBus.getInstance().getBoolean("subscription_free_trial");
        AppLogger.debug(PrivacyFragment.TAG, "supports free trial = " + freeTrial);
        if (freeTrial) {
            fragment.openSubscriptions(true);
        } else {
            fragment.onUserConsented();
        }
    }

    public FreeTrialCheckTask(PrivacyFragment fragment) {
        this.fragment = fragment;
    }
}

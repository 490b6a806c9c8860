/*
 * Subscribe button handler for PrivacyFragment. Past subscribers, marked by has_been_sub in the
 * private OnboardingPrefs preferences, go straight to consent. Everyone else gets a
 * FreeTrialCheckTask handed to EventBus.runWhenReady, which chooses between the free-trial
 * subscription screen and consent.
 */
package app.onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.config.EventBus;

import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.Objects;

public final class SubscribeClickListener implements View.OnClickListener {
    public final PrivacyFragment fragment;

    public final void onClick(View view) {
        PrivacyFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        OnboardingManager manager = OnboardingManager.getInstance();
        Context activity = fragment.getActivity();
        Objects.requireNonNull(manager);
        // A missing has_been_sub counts as false, so a fresh install takes the free-trial path.
        SharedPreferences prefs = activity.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE);
        // users who have subscribed before skip the free trial offer
        if (prefs.getBoolean("has_been_sub", false)) {
            fragment.onUserConsented();
        } else {
            EventBus.getInstance().runWhenReady(new FreeTrialCheckTask(fragment));
        }
    }

    public SubscribeClickListener(PrivacyFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Starts onboarding from the debug screen. It takes the OnboardingManager singleton, typed as
 * Tagged, casts it back and calls start with the fragment's context and true.
 */
package app.about;

import android.content.Context;
import android.view.View;

import com.melvovio.isubway.onboarding.OnboardingManager;

import app.layout.Tagged;
import app.onboarding.OnboardingHolder;

public final class OnboardingClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(View v) {
        Tagged service = OnboardingManager.getInstance();
        Context context = fragment.getContext();
        ((OnboardingManager) service).start(context, true);
    }

    public OnboardingClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}

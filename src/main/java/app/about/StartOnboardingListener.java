/*
 * Debug-screen click handler that restarts onboarding. It takes the OnboardingManager singleton
 * and starts it with the fragment's context and false as the second argument.
 */
package app.about;

import android.content.Context;
import android.view.View;

import app.layout.Tagged;
import app.onboarding.OnboardingHolder;

import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.Objects;

public final class StartOnboardingListener implements View.OnClickListener {
    public final DebugFragment owner;

    public StartOnboardingListener(DebugFragment debugFragment) {
        owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        Objects.requireNonNull(debugFragment);
        // The singleton is held here as Tagged, so it is cast back to OnboardingManager before
        // start can be called.
        Tagged onboarding = OnboardingManager.getInstance();
        Context context = debugFragment.getContext();
        ((OnboardingManager) onboarding).start(context, false);
    }
}

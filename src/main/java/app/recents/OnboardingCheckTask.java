/*
 * Reads whether the user has already seen onboarding and posts the inverse to the view model's
 * onboardingTrigger. It uses postValue, so the task may run on any thread.
 */
package app.recents;

import android.app.Application;

import app.layout.Tagged;
import app.logging.AppLogger;
import com.melvovio.isubway.onboarding.OnboardingManager;

// Posts whether the onboarding still has to be shown
public final class OnboardingCheckTask implements Runnable {
    public final RecentsViewModel viewModel;
    /**
     * Typed as Tagged, but run casts it to OnboardingManager, so any other implementation throws
     * ClassCastException.
     */
    public final Tagged onboardingManager;
    public OnboardingCheckTask(RecentsViewModel viewModel, Tagged onboardingManager) {
        this.viewModel = viewModel;
        this.onboardingManager = onboardingManager;
    }
    @Override
    public void run() {
        Application application = viewModel.getApplication();
        // True means onboarding has not been seen yet.
        boolean expanded =  !((OnboardingManager) onboardingManager).hasUserSeenOnboarding(application);
        AppLogger.debug(RecentsViewModel.TAG, "checkOnboardingStatus [" + expanded + "]");
        viewModel.onboardingTrigger.postValue(expanded);
    }
}

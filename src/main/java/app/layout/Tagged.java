package app.layout;

import com.melvovio.isubway.onboarding.OnboardingManager;

public interface Tagged {

    interface Tag {
        /** the onboarding has been completed and closed */
        void onOnboardingDismissed(OnboardingManager manager);
    }
}

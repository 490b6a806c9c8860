/*
 * Holds a Tagged store given at construction, plus a static instance field.
 */
package app.onboarding;

import app.layout.Tagged;

public class OnboardingHolder {
    public static OnboardingHolder instance;
    public final Tagged store;

    public OnboardingHolder(Tagged store) {
        this.store = store;
    }

}

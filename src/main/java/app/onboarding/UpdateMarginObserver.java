/*
 * Observer of the bottom inset that ignores the delivered value and has OnboardingLocationFragment
 * recompute its panel margin, which rereads the inset from the view model.
 */
package app.onboarding;

import androidx.lifecycle.Observer;

public final class UpdateMarginObserver implements Observer {

    public final OnboardingLocationFragment fragment;

    public final void onChanged(Object value) {
        OnboardingLocationFragment fragment = this.fragment;
        Integer inset = (Integer) value;
        fragment.updateBottomMargin();
    }

    public UpdateMarginObserver(OnboardingLocationFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Watches a boolean LiveData and, each time it becomes true, asks OnboardingManager to move past
 * the given card with its transition; false does nothing.
 */
package app.onboarding;

import android.view.View;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.onboarding.OnboardingManager;

public final class DismissOnTrueObserver implements Observer<Boolean> {
    public final View view;

    public final void onChanged(Boolean value) {
        View card = this.view;
        // Because of unboxing, a null value throws NullPointerException.
        boolean bool = (Boolean)value;
        if (bool) {
            OnboardingManager.getInstance().showWithTransition(card);
        }
    }

    public DismissOnTrueObserver(View view) {
        this.view = view;
    }
}

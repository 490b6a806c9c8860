/*
 * Observes a value and, on every change, ignores the new value and asks the fragment to refresh
 * its time picker UI.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class JourneyResultObserver implements Observer {
    public final JourneyResultFragment fragment;

    public JourneyResultObserver(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.fragment.updateTimePickerUi();
    }
}

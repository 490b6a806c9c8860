/*
 * On each change of the observed value, which it discards, tells the fragment to redraw its time
 * picker UI.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class JourneyStatusObserver implements Observer {
    public final JourneyResultFragment fragment;

    public JourneyStatusObserver(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.fragment.updateTimePickerUi();
    }
}

/*
 * Observer that ignores the emitted value and calls updateRoute on the fragment each time it
 * fires.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class ReadyObserver implements Observer {
    public final JourneyResultFragment fragment;

    public ReadyObserver(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        JourneyResultFragment fragment = this.fragment;
        fragment.updateRoute();
    }
}

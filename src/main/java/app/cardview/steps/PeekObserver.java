package app.cardview.steps;

import androidx.lifecycle.Observer;

/** Resizes the step-by-step sheet when the extra bottom inset changes. */
public final class PeekObserver implements Observer<Integer> {
    public final RouteStepFragment fragment;

    public PeekObserver(RouteStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Integer inset) {
        fragment.updatePeekHeight();
    }
}

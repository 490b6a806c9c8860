/*
 * Observer that fires on the first clusters emission, unregisters itself and then binds the
 * fragment's view models.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class ResultObserver implements Observer {
    public final JourneyResultFragment fragment;

    public ResultObserver(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        JourneyResultFragment fragment = this.fragment;
        // bind once: later network reloads must not add the observers again
        fragment.routeViewModel.getClusters().removeObserver(this);
        // Any exception from binding is printed and swallowed; the observer is already removed, so
        // the bind is not retried.
        try {
            fragment.bindViewModels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

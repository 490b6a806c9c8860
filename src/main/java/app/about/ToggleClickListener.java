/*
 * Flips the map debug mode flag held in the main view model of the given DebugFragment on each
 * click.
 */
package app.about;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {

    public final DebugFragment fragment;

    public ToggleClickListener(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment fragment = this.fragment;
        // The current value is unboxed before negation, so it must not be null.
        fragment.mainViewModel.getMapDebugMode().setValue(!fragment.mainViewModel.getMapDebugMode().getValue());
    }
}

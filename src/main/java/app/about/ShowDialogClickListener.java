/*
 * Requests a map update on click, creating a new MapUpdater each time and giving it the fragment's
 * activity and its mainViewModel.
 */
package app.about;

import android.view.View;

import app.comms.MapUpdater;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ ShowDialogClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        DebugFragment debugFragment = this.f$0;
        new MapUpdater().requestMapUpdate(debugFragment.getActivity(), debugFragment.mainViewModel);
    }
}

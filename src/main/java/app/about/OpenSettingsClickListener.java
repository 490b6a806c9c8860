/*
 * Shows the map update dialog from MapUpdateDialog on click, using the debug fragment's host
 * activity as looked up at click time.
 */
package app.about;

import android.view.View;

import app.camera.MapUpdateDialog;

public final class OpenSettingsClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ OpenSettingsClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        MapUpdateDialog.showMapUpdateDialog(this.f$0.getActivity());
    }
}

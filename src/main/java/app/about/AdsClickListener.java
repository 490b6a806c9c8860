/*
 * Debug-screen click handler that turns ads off for the fragment's activity, then rebuilds the
 * debug content so the screen reflects the new ad state.
 */
package app.about;

import android.view.View;

import com.melvovio.isubway.advertising.AdManager;

public final class AdsClickListener implements View.OnClickListener {
    public final DebugFragment owner;

    public AdsClickListener(DebugFragment debugFragment) {
        owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        AdManager.disableAds(debugFragment.getActivity());
        debugFragment.buildDebugContent();
    }
}

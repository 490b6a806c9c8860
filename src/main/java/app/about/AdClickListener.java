/*
 * Shows an interstitial ad campaign from the debug screen. It loads the ad configuration, then
 * hands the fragment's activity and an InterstitialListener bound to the same fragment to the
 * shared InterstitialCampaign.
 */
package app.about;

import android.view.View;

import com.melvovio.isubway.advertising.AdManager;

import h.j.ads.InterstitialCampaign;

public final class AdClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        AdManager.loadAdConfig();
        // The campaign singleton is created on first use, so the first click also works when no
        // instance exists yet.
        if (InterstitialCampaign.instance == null) {
            InterstitialCampaign.instance = new InterstitialCampaign();
        }
        InterstitialCampaign.instance.showCampaign(debugFragment.getActivity(), new InterstitialListener(debugFragment));
    }

    public AdClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}

/*
 * Handles the try-again control by spinning its image. With a network it re-subscribes the
 * fragment to its view models; without one it stops the animations.
 */
package app.station;

import android.view.View;

import app.core.AppUtils;

public final class RefreshClickListener implements android.view.View.OnClickListener {
    public final StationInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.spinView(this.fragment.tryAgainImage);
        if (AppUtils.isNetworkAvailable(this.fragment.getContext())) {
            this.fragment.observeViewModels();
        } else {
            this.fragment.stopAnimations();
        }

    }

    public RefreshClickListener(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}

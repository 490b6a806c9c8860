/*
 * Opens the subscription dialog with a free-trial offer when the debug screen's view is clicked,
 * passing the current status-bar and navigation-bar heights from the fragment's view model in a
 * Bundle to the home navigator held by Startup.
 */
package app.about;

import android.os.Bundle;
import android.view.View;

import app.startup.Startup;
import app.home.ui.HomeNavigator;

public final class FreeTrialClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        Bundle bundle = new Bundle();
        bundle.putBoolean("offerFreeTrial", true);
        // Both LiveData-style values must already be set, since casting and unboxing a null value
        // here would throw before the dialog opens.
        bundle.putInt("statusBarHeight", (Integer) debugFragment.mainViewModel.getStatusBarHeight().getValue());
        bundle.putInt("navigationBarHeight", (Integer) debugFragment.mainViewModel.getNavBarBaseHeight().getValue());
        ((HomeNavigator) Startup.instance.config).showSubscriptionDialog(bundle, null);
    }

    public FreeTrialClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}

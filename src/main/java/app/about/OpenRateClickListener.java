/*
 * Opens subscription management through the shared BillingManager when clicked, passing the debug
 * fragment's host activity, which is null if the fragment is not attached at click time.
 */
package app.about;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.subscription.ui.BillingManager;

public final class OpenRateClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ OpenRateClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        Fragment fragment = this.f$0;
        Objects.requireNonNull(fragment);
        BillingManager.getInstance().openSubscriptionManagement(fragment.getActivity());
    }
}

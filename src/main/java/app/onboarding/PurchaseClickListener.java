/*
 * Purchase button handler: it opens the subscription screen with the flag false, unlike
 * FreeTrialCheckTask, which passes true.
 */
package app.onboarding;

import android.view.View;

public final class PurchaseClickListener implements View.OnClickListener {
    public final PrivacyFragment fragment;

    public final void onClick(View view) {
        this.fragment.openSubscriptions(false);
    }

    public PurchaseClickListener(PrivacyFragment fragment) {
        this.fragment = fragment;
    }
}

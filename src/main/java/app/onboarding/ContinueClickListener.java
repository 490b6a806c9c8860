/*
 * Continue button handler: it passes straight to PrivacyFragment.onUserConsented, the same step
 * SubscribeClickListener takes for past subscribers.
 */
package app.onboarding;

import android.view.View;

public final class ContinueClickListener implements View.OnClickListener {
    public final PrivacyFragment fragment;

    public final void onClick(View view) {
        this.fragment.onUserConsented();
    }

    public ContinueClickListener(PrivacyFragment fragment) {
        this.fragment = fragment;
    }
}

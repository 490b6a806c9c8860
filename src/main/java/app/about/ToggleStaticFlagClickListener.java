/*
 * Flips the static Subscriptions.subscribed flag and refreshes the debug fragment. The change is
 * made in memory only, and nothing here stores it.
 */
package app.about;

import android.view.View;

import app.core.Subscriptions;

public final class ToggleStaticFlagClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        Subscriptions.subscribed = !Subscriptions.subscribed;
        debugFragment.refresh();
    }

    public ToggleStaticFlagClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}

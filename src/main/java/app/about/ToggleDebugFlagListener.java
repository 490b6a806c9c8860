/*
 * Debug-screen click handler that flips the global Subscriptions.subscribed flag and rebuilds the
 * debug content to show the new subscription state.
 */
package app.about;

import android.view.View;

import app.core.Subscriptions;

import java.util.Objects;

public final class ToggleDebugFlagListener implements View.OnClickListener {
    public final DebugFragment owner;

    public ToggleDebugFlagListener(DebugFragment debugFragment) {
        owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        Objects.requireNonNull(debugFragment);
        Subscriptions.subscribed ^= true;
        // The rebuild comes after the flip, so the content it builds reads the updated value.
        debugFragment.buildDebugContent();
    }
}

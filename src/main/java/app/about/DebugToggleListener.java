/*
 * Shared, stateless click handler that flips the global Subscriptions.enabled flag on every click;
 * unlike the other toggles, it does not rebuild any screen afterwards.
 */
package app.about;

import android.view.View;

import app.core.Subscriptions;

public final class DebugToggleListener implements View.OnClickListener {
    public static final DebugToggleListener INSTANCE = new DebugToggleListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = DebugFragment.TAG;
        Subscriptions.enabled ^= true;
    }
}

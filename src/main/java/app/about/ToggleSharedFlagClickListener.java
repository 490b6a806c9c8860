/*
 * Flips the static EventBus.debugEnabled flag on each click. Because the flag is static, the
 * change is seen process-wide, and no view is refreshed here.
 */
package app.about;

import android.view.View;

import app.config.EventBus;

public final class ToggleSharedFlagClickListener implements View.OnClickListener {
    public static final ToggleSharedFlagClickListener INSTANCE = new ToggleSharedFlagClickListener();

    @Override
    public void onClick(View v) {
        EventBus.debugEnabled = !EventBus.debugEnabled;
    }
}

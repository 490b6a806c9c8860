/*
 * Opens the debug screen. It switches DebugLog on, builds a DebugFragment with an empty argument
 * bundle and commits it through the home navigator under the tag "debug", anchored right with
 * slide-in and slide-out animations.
 */
package app.about;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.startup.Startup;
import app.home.ui.HomeNavigator;
import app.layout.ViewLayout;
import app.map.ota.MapManager;
import uk.co.mxdata.washingtonmetro.R;

public final class DebugScreenClickListener implements View.OnClickListener {
    public static final DebugScreenClickListener INSTANCE = new DebugScreenClickListener();

    @Override
    public void onClick(View v) {
        MapManager.getInstance();
        app.logging.DebugLog.enabled = true;
        // The navigator comes from Startup.instance.config and is cast to HomeNavigator, so that
        // config must be a HomeNavigator when this runs.
        ViewLayout navigator = Startup.instance.config;
        Bundle b = new Bundle();
        Fragment f = new DebugFragment();
        f.setArguments(b);
        ViewLayout.Anchor anchor = ViewLayout.Anchor.RIGHT;
        ((HomeNavigator) navigator).commitFragment(f, anchor, "debug", R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right, null, null);
    }
}

package app.about;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.startup.Startup;
import app.home.ui.HomeNavigator;
import app.services.Navigator;
import app.map.ota.MapManager;
import uk.co.mxdata.washingtonmetro.R;

public final class DebugScreenClickListener implements View.OnClickListener {
    public static final DebugScreenClickListener INSTANCE = new DebugScreenClickListener();

    @Override
    public void onClick(View v) {
        MapManager.getInstance();
        MapManager.debugEnabled = true;
        Navigator navigator = Startup.navigator;
        Bundle b = new Bundle();
        Fragment f = new DebugFragment();
        f.setArguments(b);
        Navigator.Anchor anchor = Navigator.Anchor.RIGHT;
        ((HomeNavigator) navigator).commitFragment(f, anchor, "debug", R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right, null, null);
    }
}

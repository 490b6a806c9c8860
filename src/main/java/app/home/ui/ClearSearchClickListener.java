/*
 * On a click, logs a search-clear analytics event and then empties the home activity's search text
 * field.
 */
package app.home.ui;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

public final class ClearSearchClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public ClearSearchClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        // A listener built without an activity fails here with a NullPointerException, before any
        // event is logged.
        Objects.requireNonNull(homeActivity);
        AnalyticsManager.getInstance().logEventToFirebase("Search_Stations_Clear");
        homeActivity.searchText.setText("");
    }
}

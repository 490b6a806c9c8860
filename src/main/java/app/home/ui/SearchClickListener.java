/*
 * Handles a tap on the map's search entry. The tap does nothing while the search or stepthrough
 * fragment is active, or while either sheet is in state 1 or 2. Otherwise it counts the tap in
 * preferences, empties the search, logs an analytics event naming the current direction, and asks
 * the navigator to show search.
 */
package app.home.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import app.debug.tooltip.MapController;
import app.logging.AppLogger;
import app.recents.RouteViewModel;
import app.startup.Startup;
import outline.StringConcat;

public final class SearchClickListener implements View.OnClickListener {

	public final HomeActivity activity;

	public SearchClickListener(HomeActivity homeActivity) {
		super();
		this.activity = homeActivity;
	}

	@Override
	public final void onClick(View view) {
		AppLogger.debug(HomeActivity.TAG, StringConcat.startBuilder("search click state is ").append(this.activity.routeSheetBehavior.getState()).toString());
		// These early returns mean showSearch is never called while search or a step-through is
		// already showing.
		if (this.activity.navigator.isActiveFragment("search") || this.activity.navigator.isActiveFragment("stepthrough")) {
			return;
		}
		// ignore taps while either sheet is dragging or settling
		if (2 != this.activity.routeSheetBehavior.getState() && 1 != this.activity.routeSheetBehavior.getState() && 2 != this.activity.stationSheetBehavior.getState() && 1 != this.activity.stationSheetBehavior.getState()) {
			MapController.getInstance().attach(this.activity);
			MapController mapController = MapController.getInstance();
			AppLogger.debug(MapController.TAG, "search tap");
			SharedPreferences preferences = mapController.preferences;
			// Without preferences the tap goes uncounted. With no stored count, the value reads 0
			// and is saved as 1.
			if (preferences != null) {
				preferences.edit().putInt("search_tapped_count", mapController.preferences.getInt("search_tapped_count", 0) + 1).apply();
			}
			this.activity.resetSearch();
			this.activity.searchText.setText("");
			Bundle bundle = new Bundle();
			// "where_from" is logged only for FROM. Any other direction, including a null value,
			// logs "where_to".
			bundle.putString("direction", this.activity.routeViewModel.getDirection().getValue() == RouteViewModel.Direction.FROM ? "where_from" : "where_to");
			AnalyticsManager.getInstance().logEventToFirebase("MapView_Search", bundle);
			((HomeNavigator) Startup.instance.config).showSearch();
		}
	}
}

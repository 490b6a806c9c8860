/*
 * Bottom-sheet state callback that acts only when the sheet reaches state 4. It then pops the
 * fragment back stack, publishes the new top tag as the active fragment and removes itself from
 * the step sheet's callback list. Any pending station held on RouteViewModel moves into the from
 * or to end of the selection, and the route or station sheet is reopened depending on the new top
 * tag.
 */
package app.home.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.melvovio.view.BottomSheetBehaviour;

import app.cluster.Cluster;
import app.logging.AppLogger;
import app.recents.RouteViewModel;

import java.util.ArrayList;
import java.util.Objects;

public class StationSheetStateCallback extends BottomSheetBehaviour.StateCallback {
    public final HomeNavigator sheets;

    public StationSheetStateCallback(HomeNavigator homeNavigator, String name) {
        super(name);
        this.sheets = homeNavigator;
    }

    @Override
    public void notifyCallback() {
    }

    @Override
    public void onSlide(@NonNull View view, float f) {
    }

    @Override
    public void onStateChanged(@NonNull View view, int i) {
        if (i != 4) {
            return;
        }
        try {
            this.sheets.fragmentManager.popBackStackImmediate();
            this.sheets.searchDismissing = false;
            AppLogger.debug(HomeNavigator.LOG_TAG, "popped search back stack");
            if (!(this.sheets.homeViewModelRef == null || this.sheets.homeViewModelRef.get() == null)) {
                this.sheets.homeViewModelRef.get().getActiveFragment().setValue(this.sheets.currentBackStackTag());
            }
            AppLogger.debug(HomeNavigator.LOG_TAG, "popped active = " + this.sheets.currentBackStackTag());
            BottomSheetBehaviour behaviour = (BottomSheetBehaviour) this.sheets.stepSheet;
            Objects.requireNonNull(behaviour);
            // The callback is removed from a copy that then replaces the list, leaving the
            // original list object unchanged.
            ArrayList arrayList = new ArrayList(behaviour.callbacks);
            arrayList.remove(this);
            behaviour.callbacks = arrayList;
            if (this.sheets.directionViewModelRef.get() != null) {
                RouteViewModel routeViewModel = this.sheets.directionViewModelRef.get();
                // The station is cleared before being placed, so it is applied once. TO direction
                // fills the destination; any other value, including null, fills the origin.
                Cluster cluster = routeViewModel.station;
                if (cluster != null) {
                    routeViewModel.station = null;
                    RouteViewModel.Direction value = (RouteViewModel.Direction) routeViewModel.getDirection().getValue();
                    RouteViewModel.RouteSelection copySelection = routeViewModel.copySelection();
                    if (value == RouteViewModel.Direction.TO) {
                        copySelection.to = cluster;
                    } else {
                        copySelection.from = cluster;
                    }
                    routeViewModel.getSelection().setValue(copySelection);
                }
            }
            // The sheet to reopen follows the tag left on top after the pop.
            if ("route".equals(this.sheets.currentBackStackTag())) {
                this.sheets.showRouteSheet();
            } else if ("station".equals(this.sheets.currentBackStackTag())) {
                this.sheets.showStationSheet();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}

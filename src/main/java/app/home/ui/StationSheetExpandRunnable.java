/*
 * Task that expands the station sheet from state 5 to state 6, but only while the "station"
 * fragment is active.
 */
package app.home.ui;

public final class StationSheetExpandRunnable implements Runnable {
    public final HomeNavigator sheets;

    public StationSheetExpandRunnable(HomeNavigator homeNavigator) {
        this.sheets = homeNavigator;
    }

    @Override
    public final void run() {
        HomeNavigator homeNavigator = this.sheets;
        // If the sheet is in any other state or another fragment is active, nothing changes.
        if (homeNavigator.stationSheet.getState() == 5 && homeNavigator.isActiveFragment("station")) {
            homeNavigator.stationSheet.setState(6);
        }
    }
}

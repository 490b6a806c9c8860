/*
 * Task that resets the home sheets: station and route go to state 5 and search goes to state 4.
 */
package app.home.ui;

public final class SheetCollapseRunnable implements Runnable {
    public final HomeNavigator sheets;

    public SheetCollapseRunnable(HomeNavigator homeNavigator) {
        this.sheets = homeNavigator;
    }

    @Override
    public final void run() {
        HomeNavigator homeNavigator = this.sheets;
        // Each sheet's state is set only when it differs from the target, so sheets already in
        // place get no redundant setState call.
        if (homeNavigator.stationSheet.getState() != 5) {
            homeNavigator.stationSheet.setState(5);
        }
        if (homeNavigator.routeSheet.getState() != 5) {
            homeNavigator.routeSheet.setState(5);
        }
        if (homeNavigator.searchSheet.getState() != 4) {
            homeNavigator.searchSheet.setState(4);
        }
    }
}

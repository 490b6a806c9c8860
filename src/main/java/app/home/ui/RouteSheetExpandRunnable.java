/*
 * Task that expands the route sheet from state 5 to state 6, but only while the "route" fragment
 * is the active one.
 */
package app.home.ui;

public final class RouteSheetExpandRunnable implements Runnable {
    public final HomeNavigator sheets;

    public RouteSheetExpandRunnable(HomeNavigator homeNavigator) {
        this.sheets = homeNavigator;
    }

    @Override
    public final void run() {
        HomeNavigator homeNavigator = this.sheets;
        // Both checks must hold; in any other state, or with another fragment active, the sheet is
        // left alone.
        if (homeNavigator.routeSheet.getState() == 5 && homeNavigator.isActiveFragment("route")) {
            homeNavigator.routeSheet.setState(6);
        }
    }
}

package app.home.ui;

public final class SheetCollapseRunnable implements Runnable {
    public final HomeNavigator sheets;

    public SheetCollapseRunnable(HomeNavigator homeNavigator) {
        this.sheets = homeNavigator;
    }

    @Override
    public final void run() {
        HomeNavigator homeNavigator = this.sheets;
        if (homeNavigator.stationSheet.D != 5) {
            homeNavigator.stationSheet.o(5);
        }
        if (homeNavigator.routeSheet.D != 5) {
            homeNavigator.routeSheet.o(5);
        }
        if (homeNavigator.searchSheet.D != 4) {
            homeNavigator.searchSheet.o(4);
        }
    }
}

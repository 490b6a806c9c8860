/*
 * When run, sets the navigator's step sheet to state 3, so the change can be posted to run later.
 */
package app.home.ui;

public final class ExpandSheetRunnable implements Runnable {

	public final HomeNavigator navigator;

	public ExpandSheetRunnable(HomeNavigator homeNavigator) {
		super();
		this.navigator = homeNavigator;
	}

	@Override
	public final void run() {
		this.navigator.stepSheet.setState(3);
	}
}

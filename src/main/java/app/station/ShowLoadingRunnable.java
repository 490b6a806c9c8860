/*
 * Calls the fragment's showNoDepartures with true, while the offline refresh path calls it with
 * false.
 */
package app.station;

public final class ShowLoadingRunnable implements Runnable {
    public final StationInfoFragment fragment;

    @Override
    public final void run() {
        this.fragment.showNoDepartures(true);
    }

    public ShowLoadingRunnable(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}

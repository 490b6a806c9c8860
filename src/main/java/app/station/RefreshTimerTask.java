/*
 * Writes the whole minutes since the last departure update into the refresh hint while the
 * fragment has a context and is not detached. Otherwise it purges the fragment's refresh timer and
 * prints any exception from that call.
 */
package app.station;

import app.logging.AppLogger;

import uk.co.mxdata.washingtonmetro.R;

public final class RefreshTimerTask implements Runnable {
    public final RefreshTask task;

    @Override
    public final void run() {
        RefreshTask task = this.task;
        if (task.fragment.getContext() != null && !task.fragment.isDetached()) {
            long timeNow = System.currentTimeMillis();
            // Integer division truncates. For example, an update 150000 ms ago gives 2 minutes,
            // and anything under 60000 ms gives 0, which selects the just-now text.
            long minutesAgo = (timeNow - (Long) task.fragment.stationViewModel.getLastUpdated().getValue()) / 60000L;
            AppLogger.debug(StationInfoFragment.TAG, "departures refresh timer = " + minutesAgo);
            if (minutesAgo > 0L) {
                task.fragment.refreshButtonHint.setText(task.fragment.getString(R.string.x_mins_ago, minutesAgo));
            } else {
                task.fragment.refreshButtonHint.setText(task.fragment.getString(R.string.departure_update_just_now));
            }
        } else {
            try {
                task.fragment.refreshTimer.purge();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RefreshTimerTask(RefreshTask task) {
        this.task = task;
    }
}

package app.station;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/** The station card's 10 s tick: updates "last updated" on the main thread. */
public final class RefreshTask extends TimerTask {
    public final StationInfoFragment fragment;

    public RefreshTask(StationInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new RefreshTimerTask(this));
    }
}

package h.j.e.rating;

import android.app.Activity;
import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

import app.logging.AppLogger;

/** Counts down while the user stays on the map after a route card, then shows the rating prompt. */
public final class RatingCountdownTimer extends CountDownTimer {
    public static final long COUNTDOWN_MILLIS = 5000L;

    public final RatingsPrompt prompt;
    public final WeakReference<Activity> activityRef;

    public RatingCountdownTimer(RatingsPrompt prompt, WeakReference<Activity> activityRef) {
        super(COUNTDOWN_MILLIS, 1000L);
        this.prompt = prompt;
        this.activityRef = activityRef;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        AppLogger.debug(RatingsPrompt.TAG, "rating prompt in " + millisUntilFinished + " ms");
    }

    @Override
    public void onFinish() {
        this.prompt.countdownTimer = null;
        Activity activity = this.activityRef.get();
        if (activity != null) {
            RatingsPrompt.Companion.showPrompt(activity);
        }
    }
}

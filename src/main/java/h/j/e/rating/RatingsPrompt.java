package h.j.e.rating;

import android.app.Activity;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.logging.AppLogger;

/**
 * The app-rating prompt of a session: once the user has seen a route card (or the step-by-step guide) and then
 * stays on the map until the countdown runs out, RatingPromptDialog is shown. HomeActivity starts and cancels the
 * countdown; the prompt is not shown again within 10 days of the last one, nor once the user has rated
 * (prefs "RatingPrefs": lastRatingDateTime, userHasRated).
 */
public final class RatingsPrompt {
    public static final String TAG = "RatingsPrompt";

    public static final Companion Companion = new Companion();

    /** a route card or the step-by-step sheet was expanded this session (HomeActivity reads it as hasSeenRouteCard) */
    public boolean actionTriggeredThisSession;

    /** the running countdown to the prompt, if any */
    public CountDownTimer countdownTimer;

    public static final class Companion {
        /** the user went to the store from the prompt: never prompt again */
        public final void userHasAttemptedToRate(Activity activity) {
            AppLogger.debug(TAG, "userHasAttemptedToRate");
            activity.getSharedPreferences("RatingPrefs", 0).edit()
                    .putBoolean("userHasRated", true)
                    .putLong("lastRatingDateTime", System.currentTimeMillis())
                    .apply();
        }

        /** shows the prompt and records when, so that it waits another 10 days whatever the answer */
        public final void showPrompt(Activity activity) {
            if (show(activity)) {
                activity.getSharedPreferences("RatingPrefs", 0).edit()
                        .putLong("lastRatingDateTime", System.currentTimeMillis())
                        .apply();
            }
        }
    }

    /** Shows RatingPromptDialog over the activity, unless it is going away; true when shown. */
    static boolean show(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return false;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return false;
        }
        AppLogger.debug(TAG, "showing rating prompt");
        new RatingPromptDialog().show(fragmentManager, RatingPromptDialog.TAG);
        return true;
    }

    /** the debug screen's "Show Rating Prompt" button: shows the prompt now, without recording it */
    public static final class AboutNavigator {
        public static void openAbout(Activity activity) {
            show(activity);
        }
    }
}

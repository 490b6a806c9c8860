/*
 * Opens the app's store listing from the given activity. A package name ending in .dev is trimmed
 * so the link points at the listing without it. When no app handles the market link, the web store
 * page opens instead. After a successful start, the rating prompt records that the user tried to
 * rate, and a null activity makes the runnable do nothing.
 */
package h.j.e.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.logging.AppLogger;

public final class OpenStoreRunnable implements Runnable {

    public final Activity activity;

    public OpenStoreRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity != null) {
            try {
                String appPackageName = this.activity.getPackageName();
                if (appPackageName.endsWith(".dev")) {
                    // Example: a package a.b.dev becomes a.b.
                    appPackageName = appPackageName.replace(".dev", "");
                }
                Uri storeUri = Uri.parse("market://details?id=" + appPackageName);
                Intent rateAppIntent = new Intent("android.intent.action.VIEW", storeUri);
                // no history, new document, multiple task
                rateAppIntent.addFlags(1208483840);
                AppLogger.debug(RatingPromptDialog.TAG, "try to open " + storeUri);
                try {
                    this.activity.startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                    // Only a missing handler for the market link leads here; if this second start
                    // also fails, the outer catch prints the error.
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // This line is reached only when one of the two starts succeeded, so a failed
                // attempt is not recorded.
                RatingsPrompt.Companion.userHasAttemptedToRate(this.activity);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}

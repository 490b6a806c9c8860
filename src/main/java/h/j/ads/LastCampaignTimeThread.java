/*
 * Writes the current time in milliseconds as LAST_CAMPAIGN_TIME to the campaign preferences on a
 * background thread. CampaignCheckThread measures the back-off from this value.
 */
package h.j.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class LastCampaignTimeThread extends Thread {

    public final Context context;

    public LastCampaignTimeThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Context activity = context;
        SharedPreferences settings = activity.getSharedPreferences(InterstitialCampaign.PREFS_NAME, 0);
        settings.edit().putLong("LAST_CAMPAIGN_TIME", new Date().getTime()).apply();
    }
}

/*
 * Hooks the caller gets when an interstitial is shown, dismissed or fails to load.
 */
package h.j.ads;

import android.app.Activity;
import android.content.Context;

public interface InterstitialCallback {

    void onShown(Context context);

    void onDismissed(Context context);

    void onFailed(Activity activity, InterstitialCampaign.CampaignCallback callback);
}

/*
 * Runs a callback once the MoPub SDK is ready, starting the SDK and its mediated networks when
 * needed. If the SDK is already up, the callback runs at once. Otherwise it is queued in
 * pendingListeners, which SdkInitCallback drains when initialisation finishes. Without a banner ad
 * unit id, the callback runs immediately and no SDK is started, because that id is the one MoPub
 * is configured with.
 */
package h.j.ads;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MoPubInitializer {

    public static final String TAG = "s";

    public interface InitCallback {
        void onInitialized();
    }

    public static ArrayList<InitCallback> pendingListeners = new ArrayList<>();

    public static void initialize(Context context, InitCallback callback) {

        if (AdConfig.mopubBannerId == null) {
            AnalyticsManager.getInstance().logEventToFirebase("WARNING_mopub_banner_id_null_init");
            callback.onInitialized();
            return;
        }

        AdLog.debug(TAG, "initialiseMopub");

        if (MoPub.isSdkInitialized()) {
            AdLog.debug(TAG, "Mopub SDK already initialised");
            callback.onInitialized();
        } else {
            AdLog.debug(TAG, "Mopub SDK not initialised");

            // Each call made before init finishes queues its callback and calls initializeSdk
            // again. All queued callbacks run together on the first finish.
            pendingListeners.add(callback);

            SdkConfiguration.Builder configBuilder =
                    new SdkConfiguration.Builder(AdConfig.mopubBannerId);

            initAdNetworks(context, configBuilder);
            MoPub.initializeSdk(context, configBuilder.build(), SdkInitCallback.instance);
        }
    }

    private static void initAdNetworks(Context context, SdkConfiguration.Builder configBuilder) {

        AdLog.debug(TAG, "initialiseMediation");

        AdLog.debug(TAG, "initialiseOgury");

        // An empty or missing Ogury key only logs a warning. Ogury is started only when it is
        // enabled and a key is set.
        if (AdConfig.oguryKey == null || AdConfig.oguryKey.length() == 0) {
            if (!AdLog.disabled) {
                Log.e(TAG, "initialiseOgury NO OGURY KEY SET");
            }
            AnalyticsManager.getInstance().logEventToFirebase("WARNING_ogury_id_null_init");
        }

        if (AdConfig.oguryEnabled) {
            if (AdConfig.oguryKey != null && AdConfig.oguryKey.length() != 0) {
                OguryConfiguration oguryConfig = new OguryConfiguration.Builder(context, AdConfig.oguryKey).build();
                Ogury.start(oguryConfig);
            }
        }

        AdLog.debug(TAG, "initialiseAppLovin");
        // AppLovin is started on every call that reaches this method, whatever the config says.
        AppLovinSdk.initializeSdk(context);

        AdLog.debug(TAG, "initaliseFan");

        // Fyber is added as a MoPub-mediated network, keyed by its adapter class name, with the
        // app id passed as its appID setting.
        if (AdConfig.fyberAppId != null && AdConfig.fyberAppId.length() > 0) {
            // Add fyber
            AdLog.debug(TAG, "Mopub SDK adding Fyber");
            final HashMap<String, String> fyberConfig = new HashMap<>();
            fyberConfig.put("appID", AdConfig.fyberAppId);
            configBuilder.withAdditionalNetwork(com.mopub.mobileads.FyberAdapterConfiguration.class.getName());
            configBuilder.withMediatedNetworkConfiguration(com.mopub.mobileads.FyberAdapterConfiguration.class.getName(), fyberConfig);
        }
    }
}

/*
 * Builds the list of subscription product ids to query and starts the details lookup for the
 * choices screen. It reads the shared subscription config JSON and accepts it only when it is
 * non-empty and reported valid. It then collects android_id from the left, center and right
 * entries, in that order. If the config is empty, invalid, yields no ids or fails to parse, the
 * billing manager's default list is used instead. Invalid or unparseable config is also reported
 * as an analytics warning event.
 */
package app.subscription.ui;

import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;

import org.json.JSONObject;

import app.logging.AppLogger;

public final class SkuLoadRunnable implements Runnable {
    public final SubscriptionConfig.ConfigCallback listener;

    public SkuLoadRunnable(SubscriptionConfig.ConfigCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        String remote = SubscriptionConfig.getConfigJson();
        AppLogger.debug(SubscriptionConfig.TAG, "getSkus, remote config ready");
        AppLogger.debug(SubscriptionConfig.TAG, "getSkus, remote = [" + remote + "]");

        // Process the json
        boolean remoteValid = false;
        // An empty string skips validation and logs no warning, going straight to the defaults.
        if (remote.length() > 0) {
            try {
                if (SubscriptionConfig.isConfigValid()) {
                    AppLogger.debug(SubscriptionConfig.TAG, "getSkus remotes are valid");
                    remoteValid = true;
                } else {
                    AppLogger.error(SubscriptionConfig.TAG, "remote config parse issue, warn analytics");
                    AnalyticsManager.getInstance().logEventToFirebase("WARNING_remote_subscriptions_invalid");
                }
            }
            catch (Exception e) {
                // A thrown validation error is handled the same way as an invalid result: it is
                // logged and reported, and remoteValid stays false.
                e.printStackTrace();
                AppLogger.error(SubscriptionConfig.TAG, "remote config parse issue, warn analytics");
                AnalyticsManager.getInstance().logEventToFirebase("WARNING_remote_subscriptions_invalid");
            }
        } else {
            AppLogger.debug(SubscriptionConfig.TAG, "getSkus, remote config had no info, skip to defaults");
        }

        ArrayList<String> skuList = new ArrayList<>();

        if (remoteValid) {
            // Read the sku ids from the remote config
            AppLogger.debug(SubscriptionConfig.TAG, "getSkus valid remotes, open json");

            try {
                // Example: {"left":{"android_id":"a"},"right":{"android_id":"c"}} yields [a, c].
                // Entries without android_id are skipped, and a key that is present but not an
                // object throws into the catch below.
                JSONObject remoteJson = new JSONObject(remote);
                if (remoteJson.has("left")) {
                    JSONObject left = remoteJson.getJSONObject("left");
                    if (left.has("android_id")) {
                        skuList.add(left.getString("android_id"));
                    }
                }

                if (remoteJson.has("center")) {
                    JSONObject center = remoteJson.getJSONObject("center");

                    if (center.has("android_id")) {
                        skuList.add(center.getString("android_id"));
                    }
                }

                if (remoteJson.has("right")) {
                    JSONObject right = remoteJson.getJSONObject("right");
                    if (right.has("android_id")) {
                        skuList.add(right.getString("android_id"));
                    }
                }

                // If they somehow fail to have an ID, use the defaults.
                if (skuList.size() == 0) {
                    // Only a completely empty result falls back to the defaults; a partial list,
                    // such as a single id, is queried as it is.
                    skuList = BillingManager.getInstance().getSkuList();
                }

            } catch (Exception e) {
                // Any JSON error discards the ids gathered so far and replaces the whole list with
                // the defaults.
                e.printStackTrace();
                AppLogger.error(SubscriptionConfig.TAG, "getSkus open json exception, fallback");
                skuList = BillingManager.getInstance().getSkuList();
            }

        } else {
            // Use normal skus if there was an issue
            AppLogger.error(SubscriptionConfig.TAG, "getSkus invalid json, fallback");
            skuList = BillingManager.getInstance().getSkuList();
        }

        AppLogger.debug(SubscriptionConfig.TAG, "getSkus send skus");

        //Ask for skus!
        if (listener != null) {
            // The listener is cast to SubscriptionChoicesCallback to reach its screen, which is
            // passed to the details query together with the list. With no listener, nothing is
            // queried.
            SubscriptionChoicesScreen screen = ((SubscriptionChoicesCallback) listener).screen;
            AppLogger.debug(SubscriptionChoicesScreen.TAG, "queryInventory onSkusAvailable [" + skuList + "]");
            BillingManager.getInstance().querySkuDetails(screen, skuList);
        }
    }
}

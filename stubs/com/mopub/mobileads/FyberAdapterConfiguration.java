// Stand-in for Fyber's MoPub mediation adapter (not served here): MoPub starts it with the Fyber app id,
// and it starts the Fyber SDK stand-in, which serves no ads.
package com.mopub.mobileads;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;

import java.util.Map;

public class FyberAdapterConfiguration extends BaseAdapterConfiguration {
    @Override
    public String getAdapterVersion() {
        return "7.8.4.0";
    }

    @Override
    public String getBiddingToken(Context context) {
        return null;
    }

    @Override
    public String getMoPubNetworkName() {
        return "fyber";
    }

    @Override
    public String getNetworkSdkVersion() {
        return InneractiveAdManager.getVersion();
    }

    @Override
    public void initializeNetwork(Context context, Map<String, String> configuration, OnNetworkInitializationFinishedListener listener) {
        InneractiveAdManager.initialize(context, configuration == null ? null : configuration.get("appID"));
        listener.onNetworkInitializationFinished(FyberAdapterConfiguration.class, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
    }
}

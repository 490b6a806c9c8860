/*
 * MoPub's init listener. When the SDK finishes, it runs every queued callback in order, then
 * empties the queue so none runs twice.
 */
package h.j.ads;

import com.mopub.common.SdkInitializationListener;

public final class SdkInitCallback implements SdkInitializationListener {

    public static final SdkInitCallback instance = new SdkInitCallback();

    @Override
    public final void onInitializationFinished() {
        AdLog.debug(MoPubInitializer.TAG, "Mopub SDK onInitializationFinished");
        for(MoPubInitializer.InitCallback callback : MoPubInitializer.pendingListeners) {
            callback.onInitialized();
        }
        MoPubInitializer.pendingListeners.clear();
    }
}

/*
 * Background thread that reads the device advertising id from Google Play services and then starts
 * a push token fetch carrying that id. The lookup blocks, so it runs off the main thread. If Play
 * services are missing, unreachable or need repair, the id falls back to blank instead of stopping
 * the thread. Nothing happens after the lookup unless a callback was passed.
 */
package h.j.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.core.AdIdRefreshListener;
import app.core.ContextHolder;
import app.push.PushHandler;
import app.push.PushRegistrar;
import app.push.TokenCallbackAdapter;

import java.io.IOException;

public final class AdvertisingIdThread extends Thread {

    public final Context context;
    public final IdCallback callback;

    public AdvertisingIdThread(Context context, IdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {

        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesNotAvailableException e) {
            // Advertising id is not available
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        // without an advertising id the help e-mail is still opened
        String advertId = idInfo == null ? "" : idInfo.getId();

        // The callback is cast to ContextHolder, so it must be one. The refresh listener gets that
        // holder's context, not this thread's context field.
        if (callback != null) {
            Context context = ((ContextHolder) callback).context;
            PushHandler pushHandler = PushHandler.getInstance();
            AdIdRefreshListener listener = new AdIdRefreshListener(context, advertId);
            PushRegistrar.getInstance().fetchToken(new TokenCallbackAdapter(pushHandler, listener));
        }
    }
}

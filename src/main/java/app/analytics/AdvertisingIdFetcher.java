/*
 * Looks up the advertising ID off the main thread through Google Play services and hands it back
 * on completion. AdIdTask performs the lookup in doInBackground, where every failure is logged and
 * yields null. onPostExecute then writes that result into AdIdManager.advertisingId. If the
 * listener has a callback, it also delivers the hashed ID. The listener interface declares
 * nothing, and the task relies on its listener being an AdIdRequest.
 */
package app.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.lang.ref.WeakReference;

public class AdvertisingIdFetcher
{
    public static final String TAG = "h.j.d.a";

    public interface AdIdListener
    {
    }

    public static class AdIdTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Held weakly so a pending task does not keep the context alive; if it has been cleared,
         * null is passed to the lookup.
         */
        public WeakReference<Context> contextRef;
        public AdIdListener listener;

        public AdIdTask(Context context, AdIdListener listener)
        {
            this.listener = listener;
            contextRef = new WeakReference<>(context);
        }

        /**
         * Runs on a pool thread. Any exception from the lookup is caught and leaves idInfo null,
         * so the method returns null rather than throwing.
         */
        @Override
        public String doInBackground(Void... voids)
        {
            AdvertisingIdClient.Info idInfo = null;
            try
            {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(contextRef.get());
            }
            catch (GooglePlayServicesNotAvailableException e)
            {
                Logger.error(TAG, "Failed to get advertising ID: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Logger.error(TAG, "Failed to get advertising ID: " + e.getLocalizedMessage());
                e.printStackTrace();

            }

            String advertId = null;

            try
            {
                if (idInfo != null)
                {
                    advertId = idInfo.getId();
                }
                else
                {
                    Logger.error(TAG, "Failed to get advertising ID: idInfo null");
                }
            }
            catch (NullPointerException e)
            {
                Logger.error(TAG, "Failed to get advertising ID: " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            return advertId;
        }

        /**
         * Runs on the main thread after doInBackground. The result overwrites the stored ID even
         * when it is null, which makes a later refresh fetch again.
         */
        @Override
        public void onPostExecute(final String advertisingId)
        {
            Logger.debug(TAG, "Advertising ID is: " + advertisingId);

            if (listener != null)
            {
                Logger.debug(TAG, "report ad id back to listener");
                // The cast assumes the listener is the AdIdRequest that AdIdManager creates; a
                // listener of another type would throw here.
                AdIdRequest request = (AdIdRequest) listener;
                Logger.debug(AdIdManager.TAG, "refreshAdvertisingId onResult");
                AdIdManager.advertisingId = advertisingId;
                Logger.debug(AdIdManager.TAG, "refreshAdvertisingId new id = " + AdIdManager.advertisingId);
                AdIdManager.AdIdCallback callback = request.callback;
                if (callback != null)
                {
                    callback.onAdIdReady(AdIdManager.computeHashedId(request.context));
                }
            }
            else
            {
                Logger.error(TAG, "listener null");
            }

        }
    }

}

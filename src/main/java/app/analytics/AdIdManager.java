/*
 * Keeps the device advertising ID in a static field and turns it into a hashed identifier for
 * callers. refreshAdvertisingId either answers at once from the stored ID or starts a background
 * fetch. When that fetch completes, AdvertisingIdFetcher stores the ID and then calls
 * computeHashedId for the callback. isGenerated decides between the two paths.
 */
package app.analytics;

import android.content.Context;
import android.os.AsyncTask;

import java.security.MessageDigest;

public class AdIdManager
{
    public static final String TAG = "f";

    /**
     * Null until a fetch completes, and set back to null by a failed fetch, so isGenerated stays
     * false and the next refresh fetches again.
     */
    public static String advertisingId;

    /**
     * Hashes "packageName_advertisingId" with SHA-1 and renders the 20 digest bytes as 40
     * lowercase hex characters, high nibble first. For example, byte 0xA7 becomes "a7". A null ID
     * is concatenated as the text "null". On any exception the empty string is returned.
     */
    public static String computeHashedId(Context context)
    {
        String plain = context.getPackageName() + "_" + advertisingId;
        String digest = "";
        try
        {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] bytes = plain.getBytes("UTF-8");
            sha1.update(bytes, 0, bytes.length);
            bytes = sha1.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes)
            {
                // Masking before the shift keeps a negative byte's sign bits out of the high
                // nibble.
                sb.append(Character.forDigit((b & 0xf0) >>> 4, 16));
                sb.append(Character.forDigit((b & 0x0f), 16));
            }

            digest = sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Logger.debug(TAG, "Basic user ID: " + plain + ", hashed server value: " + digest);

        return digest;
    }

    public static void refreshAdvertisingId(Context context, AdIdCallback adIdCallback)
    {
        // With a stored ID the callback runs synchronously on the caller's thread. Otherwise it
        // runs later on the main thread, and each call made before the first fetch finishes starts
        // its own parallel task.
        if (!AdIdManager.isGenerated())
        {
            Logger.debug(TAG, "refreshAdvertisingId");
            AdIdRequest request = new AdIdRequest(adIdCallback, context);
            new AdvertisingIdFetcher.AdIdTask(context, request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            String hashedId = AdIdManager.computeHashedId(context);
            adIdCallback.onAdIdReady(hashedId);
        }
    }

    public static boolean isGenerated()
    {
        Logger.debug(TAG, "isGenerated [" + (advertisingId != null) + "]");
        return advertisingId != null;
    }

    public interface AdIdCallback
    {
        void onAdIdReady(String hashedId);
    }

}

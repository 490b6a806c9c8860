/*
 * Carries the callback and context for one advertising ID fetch; the fetch task casts its listener
 * back to this type to reach them.
 */
package app.analytics;

import android.content.Context;

public final class AdIdRequest implements AdvertisingIdFetcher.AdIdListener
{
    public final AdIdManager.AdIdCallback callback;
    public final Context context;

    public AdIdRequest(AdIdManager.AdIdCallback callback, Context context)
    {
        this.callback = callback;
        this.context = context;
    }
}

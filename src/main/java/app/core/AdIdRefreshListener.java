/*
 * Links a push handler result to the support email flow. When the client info arrives, it asks
 * AdIdManager for the hashed ID and passes the info and extra text on through
 * SupportEmailIdListener.
 */
package app.core;

import android.content.Context;

import app.analytics.AdIdManager;
import app.push.PushHandler;

public final class AdIdRefreshListener implements PushHandler.ResultCallback
{
    public final Context context;
    public final String extra;

    @Override
    public final void onResult(String clientInfo)
    {
        AdIdManager.refreshAdvertisingId(context, new SupportEmailIdListener(context, clientInfo, extra));
    }

    public AdIdRefreshListener(Context context, String extra)
    {
        this.context = context;
        this.extra = extra;
    }
}

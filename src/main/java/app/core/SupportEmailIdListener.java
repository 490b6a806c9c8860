/*
 * Receives the hashed advertising ID and posts a SupportEmailSender to EventBus. That sender is
 * built from the ID together with the stored client info and extra text.
 */
package app.core;

import android.content.Context;

import app.analytics.AdIdManager;
import app.config.EventBus;

public final class SupportEmailIdListener implements AdIdManager.AdIdCallback
{
    public final Context context;
    public final String clientInfo;
    public final String extra;

    @Override
    public final void onAdIdReady(String hashedId)
    {
        // The hashed ID fills the sender's sessionLabel and the client info its appCode, following
        // the constructor's parameter order.
        EventBus.getInstance().post(new SupportEmailSender(context, clientInfo, hashedId, extra));
    }

    public SupportEmailIdListener(Context context, String clientInfo, String extra)
    {
        this.context = context;
        this.clientInfo = clientInfo;
        this.extra = extra;
    }
}

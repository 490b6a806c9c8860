/*
 * Stores a consent flag with the given context through the GdprConsent singleton's
 * saveConsentGrant. Unlike GrantConsentTask, it tells no ad SDK and notifies no listener.
 */
package app.consent;

import android.content.Context;

import h.j.ads.GdprConsent;

/**
 * Saves the user's consent choice.
 */
public final class ConsentUpdateTask implements Runnable {
    public final Context context;
    public final boolean consent;

    @Override
    public final void run() {
        Context context = this.context;
        boolean consent = this.consent;
        GdprConsent.getInstance().saveConsentGrant(context, consent);
    }

    public ConsentUpdateTask(Context context, boolean consent) {
        this.context = context;
        this.consent = consent;
    }
}

/*
 * Saves the given consent flag through GdprConsent, then grants consent in each ad SDK. It grants
 * in MoPub's personal info manager, marks the Google consent status as personalized and sets the
 * Fyber GDPR flag. Finally it notifies every registered consent listener. Steps run in this order,
 * so listeners hear only after all SDK states are set.
 */
package app.consent;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

import h.j.ads.AdLog;
import h.j.ads.ConsentGrantTask;
import h.j.ads.GdprConsent;
import h.j.ads.MoPubInitializer;

public final class GrantConsentTask implements Runnable {
    public final Context context;
    public final boolean consent;

    @Override
    public final void run() {
        Context context = this.context;
        boolean consent = this.consent;
        GdprConsent gdprConsent = GdprConsent.getInstance();
        String tag = GdprConsent.TAG;
        AdLog.debug(tag, "grantConsent");
        gdprConsent.saveConsentGrant(context, consent);
        AdLog.debug(tag, "grantConsentInSdks");
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        // When MoPub returns no personal info manager, consent is not granted here directly.
        // MoPubInitializer.initialize is called with ConsentGrantTask.instance instead.
        if (personalInfoManager != null) {
            personalInfoManager.grantConsent();
        } else {
            MoPubInitializer.initialize(context, ConsentGrantTask.instance);
        }
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED, "programmatic");
        InneractiveAdManager.setGdprConsent(true);
        // Null entries are skipped, and the loop goes on to the remaining listeners after one
        // throws.
        for (GdprConsent.ConsentListener listener : gdprConsent.listeners) {
            if (listener != null) {
                try {
                    listener.onConsentResult();
                } catch (Exception e) {
                    // a failing listener is ignored
                }
            }
        }
    }

    public GrantConsentTask(Context context, boolean consent) {
        this.context = context;
        this.consent = consent;
    }
}

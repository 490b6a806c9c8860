/*
 * Keeps the user's GDPR consent in the GDPR shared preferences as a consent flag plus a consent
 * date string, and reads MoPub's own consent status. Consent counts as given only when the flag is
 * true and a date is stored, and ad code checks hasConsent before loading. saveConsentGrant writes
 * both values once and, when asked, appends later grant dates to the same string. A lazily created
 * singleton also holds listeners waiting for a consent result.
 */
package h.j.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;

import com.melvovio.analytics.AnalyticsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GdprConsent {

    public static final String TAG = "h.j.a.o";

    public static GdprConsent instance;

    /**
     * Nothing in this class notifies or clears these listeners.
     */
    public ArrayList<ConsentListener> listeners = new ArrayList<>();

    public interface ConsentListener {

        void onConsentResult();
    }

    public static GdprConsent getInstance() {
        if (instance == null) {
            instance = new GdprConsent();
        }
        return instance;
    }

    public String getConsentDate(Context context) {
        SharedPreferences gdprPrefs = context.getSharedPreferences("GDPR", 0);
        // Falls back to an empty string when no date was saved. hasConsent, by contrast, reads a
        // missing date as null and treats it as no consent.
        return gdprPrefs.getString("consentdate", "");
    }

    /**
     * Checks if the user has granted GDPR consent.
     */
    public final boolean hasConsent(Context context) {
        boolean hasConsent = false;
        SharedPreferences gdprPrefs = context.getSharedPreferences("GDPR", 0);
        String dateString = gdprPrefs.getString("consentdate", null);
        // A date saved without the flag, or the flag saved without a date, both count as no
        // consent.
        if (gdprPrefs.getBoolean("consent", false) && dateString != null) {
            hasConsent = true;
        }
        return hasConsent;
    }

    /**
     * Returns the Mopub consent status, logging an event if the user has revoked their consent.
     */
    public String getConsentStatus() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            ConsentStatus consentStatus = personalInfoManager.getPersonalInfoConsentStatus();
            AdLog.debug(TAG, "mopub consent = " + consentStatus.getValue());

            // Explicit refusal and do-not-track both log a revoke event, and they do so on every
            // call.
            if (consentStatus == ConsentStatus.EXPLICIT_NO || consentStatus == ConsentStatus.DNT) {
                Bundle params = new Bundle();
                params.putString("provider", "mopub");
                AnalyticsManager.getInstance().logEventToFirebase("GDPR_Consent_Revoked", params);
            }

            return consentStatus.getValue();
        }
        // Without a manager, the unknown status is returned and no event is logged.
        return ConsentStatus.UNKNOWN.getValue();
    }

    /**
     * Saves the user's consent grant with the current date.
     *
     * @param context
     * @param overwrite Append the current date when consent was already saved.
     */
    public void saveConsentGrant(Context context, boolean overwrite) {

        AdLog.debug(TAG, "saveConsentGrantData");

        SharedPreferences gdprPrefs = context.getSharedPreferences("GDPR", 0);
        SharedPreferences.Editor editor = gdprPrefs.edit();

        Date currentTime = Calendar.getInstance().getTime();
        // Locale.ROOT keeps the pattern's digits independent of the device language, and ZZZ adds
        // the numeric zone offset.
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT);
        String dateString = simpleDate.format(currentTime);

        if (!hasConsent(context)) {
            editor.putBoolean("consent", true);
            editor.putString("consentdate", dateString);
            editor.apply();

            AdLog.debug(TAG, "saveConsentGrantData consent time " + dateString);
        } else {
            AdLog.debug(TAG, "saveConsentGrantData consent already set, won't overwrite");
            if (overwrite) {
                AdLog.debug(TAG, "saveConsentGrantData consent needs to be set again, append new date");
                String consentDate = getConsentDate(context);
                // Each overwrite grows the string. For example, two later grants leave three dates
                // joined by a comma and a space.
                editor.putString("consentdate", consentDate + ", " + dateString);
                editor.apply();
            }
        }
    }

}

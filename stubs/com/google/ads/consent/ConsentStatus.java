// Stand-in for Google's consent library (com.google.ads:consent-library, not served here): the consent statuses used.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED
}

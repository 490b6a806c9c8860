// Stand-in for Firebase Remote Config's fetch information (not served here): the time of the last fetch.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    long fetchTimeMillis;

    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }
}

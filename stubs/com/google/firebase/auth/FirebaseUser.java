// Stand-in for Firebase Auth's FirebaseUser (not served here): one user kept in memory by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    final String uid;
    final String providerId;
    String email;
    String displayName;
    Uri photoUrl;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Applies the request's non-null fields. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (this) {
            if (request.displayName != null) {
                displayName = request.displayName;
            }
            if (request.photoUri != null) {
                photoUrl = request.photoUri;
            }
        }
        return Tasks.forResult(null);
    }
}

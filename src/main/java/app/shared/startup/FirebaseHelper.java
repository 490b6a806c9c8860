package app.shared.startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Starts Firebase for the app, with the options from the values resources.
 */
public class FirebaseHelper {
    public static FirebaseApp init(Context context) {
        return FirebaseApp.initializeApp(context);
    }

    /** The app's Firebase, started by init. */
    public static FirebaseApp getInstance() {
        return FirebaseApp.getInstance();
    }
}

/*
 * Holds callback interfaces; TokenCallback receives a push token string.
 */
package app.push;

public interface Callbacks {

    interface TokenCallback {
        void onToken(String token);
    }

}

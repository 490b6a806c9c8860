/*
 * Adapts a ResultCallback to the TokenCallback shape, passing each received token straight through
 * to it.
 */
package app.push;

public class TokenCallbackAdapter implements Callbacks.TokenCallback {

    public final PushHandler.ResultCallback delegate;

    public TokenCallbackAdapter(PushHandler pushHandler, PushHandler
            .ResultCallback myCallback) {
        this.delegate = myCallback;
    }

    @Override
    public void onToken(String tokenStr) {
        this.delegate.onResult(tokenStr);
    }
}

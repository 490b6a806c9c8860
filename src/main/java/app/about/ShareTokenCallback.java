/*
 * Callback that receives a push token from PushHandler and offers it through the system share
 * sheet. It builds a plain-text ACTION_SEND intent with subject Token and body "Token = " plus the
 * token, wraps it in a chooser titled Share With, and starts it from the owning DebugFragment.
 */
package app.about;

import android.content.Intent;

import app.push.PushHandler;

import java.util.Objects;

public final class ShareTokenCallback implements PushHandler.ResultCallback {
    public final DebugFragment owner;

    public ShareTokenCallback(DebugFragment debugFragment) {
        owner = debugFragment;
    }

    @Override
    public final void onResult(String token) {
        DebugFragment debugFragment = this.owner;
        Objects.requireNonNull(debugFragment);
        // Java string concatenation turns a null token into the text "Token = null" rather than
        // throwing.
        String textToShare = "Token = " + token;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Token");
        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        debugFragment.startActivity(Intent.createChooser(shareIntent, "Share With"));
    }
}

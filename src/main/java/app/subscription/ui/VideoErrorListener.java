/*
 * Media error listener for the subscription screen video. It logs the error's what code, reports
 * it to analytics under an errorcode parameter and marks the fragment's video as failed.
 */
package app.subscription.ui;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.melvovio.analytics.AnalyticsManager;

import app.logging.AppLogger;

import java.util.Objects;

public final /* synthetic */ class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final /* synthetic */ BaseSubscriptionFragment fragment;

    public /* synthetic */ VideoErrorListener(BaseSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        BaseSubscriptionFragment fragment = this.fragment;
        // A null fragment throws here, before anything is logged or reported.
        Objects.requireNonNull(fragment);
        AppLogger.debug(BaseSubscriptionFragment.TAG, "video setOnErrorListener what [" + what + "]");
        Bundle bundle = new Bundle();
        bundle.putInt("errorcode", what);
        AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_VideoError", bundle);
        // This flag is the only state the listener changes; other fragment code can read it to
        // react to the failed video.
        fragment.videoError = true;
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called afterwards.
        return true;
    }
}

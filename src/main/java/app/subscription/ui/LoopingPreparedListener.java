/*
 * Shared, stateless media listener that turns on looping once a player is prepared, so the video
 * repeats continuously.
 */
package app.subscription.ui;

import android.media.MediaPlayer;

public final /* synthetic */ class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    public static final LoopingPreparedListener INSTANCE = new LoopingPreparedListener();

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }
}

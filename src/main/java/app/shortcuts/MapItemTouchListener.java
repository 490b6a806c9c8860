/*
 * Touch listener on each remote map card that calls CountdownLocker.lockAndStartCountdown on every
 * touch event.
 */
package app.shortcuts;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

final public class MapItemTouchListener implements View.OnTouchListener {
    final public RemoteMapsAdapter adapter;

    public MapItemTouchListener(RemoteMapsAdapter remoteMapsAdapter) {
        this.adapter = remoteMapsAdapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        RemoteMapsAdapter.MapSelectionListener mapSelectionListener = adapter.listener;
        // Throws if the adapter has no listener, and the cast fails unless the listener is a
        // ShortcutsFragment.
        Objects.requireNonNull((ShortcutsFragment) mapSelectionListener);
        CountdownLocker.lockAndStartCountdown();
        // Returning false leaves the event unconsumed, so the card's click listener still fires.
        return false;
    }
}

/*
 * Shared touch listener that calls CountdownLocker.lockAndStartCountdown on every touch and
 * returns false, so the touched view still handles the event normally.
 */
package app.shortcuts;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {
    public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        String tag = ShortcutsFragment.TAG;
        CountdownLocker.lockAndStartCountdown();
        return false;
    }
}

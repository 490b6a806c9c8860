/*
 * Logs each touch on the time view and returns false, so the event is not consumed and the view's
 * normal handling still runs; the one shared instance serves every view.
 */
package app.cardview.steps;

import android.view.MotionEvent;
import android.view.View;

import app.logging.AppLogger;

public final class TouchLogListener implements View.OnTouchListener {

    public static final TouchLogListener INSTANCE = new TouchLogListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        AppLogger.debug(TimePickerDialogFragment.TAG, "onTouch Time");
        return false;
    }
}

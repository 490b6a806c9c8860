/*
 * Measures the soft keyboard with a popup that is zero pixels wide, full height, and resizes with
 * the input method. The constructor inflates the helper layout, sets the popup's input modes,
 * keeps the activity's content view as anchor and registers KeyboardLayoutListener on the popup
 * view. That listener computes each height, fills statusBarHeight once, and calls
 * notifyHeightChanged. notifyHeightChanged forwards the height to the listener field only when one
 * is set.
 */
package app.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.logging.AppLogger;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Zero-width popup window used to measure the soft keyboard height.
 */
public class KeyboardHeightProvider extends PopupWindow {

    @SuppressLint("InflateParams")
    public KeyboardHeightProvider(Activity activity) {
        super(activity);

        this.activity = activity;

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.keyboard_helper, null, false);

        setContentView(popupView);

        // With ADJUST_RESIZE the popup window shrinks above the keyboard, so its visible display
        // frame exposes where the keyboard begins. INPUT_METHOD_NEEDED keeps the popup working
        // alongside the input method.
        setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        this.anchorView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from occupying screen width. MATCH_PARENT height lets its
        // frame span the full screen height, which the height calculation subtracts from.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this)
        );
    }

    public KeyboardHeightListener listener;
    public View popupView;
    public View anchorView;
    public Activity activity;
    /**
     * Stays 0 until the layout listener records a frame top. Afterwards it is added to portrait
     * heights.
     */
    public int statusBarHeight = 0;

    public final void notifyHeightChanged(int height, int orientation) {
        KeyboardHeightListener listener = this.listener;
        if (listener != null) {
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Any other value is labelled
            // landscape in the log.
            String message = "onKeyboardHeightChanged in pixels: " + height + " " + (orientation == 1 ? "portrait" : "landscape");
            if (AppLogger.debugEnabled) {
                Log.i("KeyboardObserver", message);
            }
            listener.onKeyboardHeightChanged(height, orientation);
        }
    }
}

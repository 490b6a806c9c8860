/*
 * Hides the soft keyboard whenever the About screen is touched, using the window token of the
 * fragment's scroll view.
 */
package app.about;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardTouchListener implements View.OnTouchListener {
    public final AboutFragment fragment;

    public HideKeyboardTouchListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AboutFragment aboutFragment = this.fragment;
        ((InputMethodManager) aboutFragment.getContext().getSystemService("input_method"))
                .hideSoftInputFromWindow(aboutFragment.scrollView.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so scrolling and clicks still reach the
        // views.
        return false;
    }
}

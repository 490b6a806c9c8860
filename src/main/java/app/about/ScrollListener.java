/*
 * Watches scroll changes and, each time the vertical offset changes, calls lockAndStartCountdown
 * on AboutDrawerCloseLock, so continued scrolling triggers it repeatedly.
 */
package app.about;

import android.view.View;

public final class ScrollListener implements View.OnScrollChangeListener {

    public static final ScrollListener instance = new ScrollListener();

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only vertical scrolling is reported.
        if (scrollY != oldScrollY) {
            AboutDrawerCloseLock.lockAndStartCountdown();
        }
    }
}

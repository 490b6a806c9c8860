/*
 * Click handler that closes the search screen: it hides the keyboard, sets the result list's
 * bottom margin to zero, then presses Back after a short delay.
 */
package app.shortcuts;

import android.view.View;
import android.widget.RelativeLayout;

final public class MarginResetClickListener implements View.OnClickListener {
    final public ShortcutSearchFragment fragment;

    @Override
    public final void onClick(View view) {
        ShortcutSearchFragment shortcutSearchFragment = fragment;
        shortcutSearchFragment.hideKeyboard();
        // Expects the list's layout params to be RelativeLayout params; any other type throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shortcutSearchFragment.searchList.getLayoutParams();
        layoutParams.bottomMargin = 0;
        shortcutSearchFragment.searchList.setLayoutParams(layoutParams);
        // ActivityBackRunnable runs 100 ms later on the list view's handler, after this click has
        // returned and the new params are set.
        shortcutSearchFragment.searchList.postDelayed(new ActivityBackRunnable(shortcutSearchFragment), 100);
    }

    public MarginResetClickListener(ShortcutSearchFragment shortcutSearchFragment) {
        this.fragment = shortcutSearchFragment;
    }
}

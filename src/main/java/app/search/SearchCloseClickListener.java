/*
 * Handles the search close button: it hides the keyboard, clears the result list's bottom margin
 * and logs a close event, then closes the screen with a back press delayed 500 ms.
 */
package app.search;

import android.view.View;
import android.widget.LinearLayout;

import com.melvovio.analytics.AnalyticsManager;

public final class SearchCloseClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public SearchCloseClickListener(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.hideKeyboard();
        // The cast needs the list to sit in a LinearLayout; any other layout params type throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.searchList.getLayoutParams();
        lp.bottomMargin = 0;
        fragment.searchList.setLayoutParams(lp);

        AnalyticsManager.getInstance().logEventToFirebase("Search_Stations_Close");

        fragment.hideKeyboard();
        fragment.searchList.postDelayed(new DelayedBackPressRunnable(fragment), 500);
    }
}

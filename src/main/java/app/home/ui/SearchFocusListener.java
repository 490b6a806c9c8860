/*
 * When the home activity's search field gains focus, sets a search hint and asks for the soft
 * keyboard. When the field loses focus, clears the hint.
 */
package app.home.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvovio.isubway.app.HomeActivity;

import uk.co.mxdata.washingtonmetro.R;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final HomeActivity activity;

    public SearchFocusListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        HomeActivity homeActivity = this.activity;
        if (z) {
            homeActivity.searchText.setHint(homeActivity.getString(R.string.search_places));
            InputMethodManager inputMethodManager = (InputMethodManager) homeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null. In that case the hint is still set, but no
            // keyboard request is made.
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(1, 0);
                return;
            }
            return;
        }
        homeActivity.searchText.setHint("");
    }
}

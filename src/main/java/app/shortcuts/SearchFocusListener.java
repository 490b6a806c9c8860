/*
 * Focus listener for the search field. When the field gains focus it sets the search hint and
 * toggles the soft keyboard; when it loses focus it clears the hint.
 */
package app.shortcuts;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import uk.co.mxdata.washingtonmetro.R;

final public class SearchFocusListener implements View.OnFocusChangeListener {
    final public ShortcutSearchFragment fragment;

    @Override
    public final void onFocusChange(View view, boolean z) {
        ShortcutSearchFragment shortcutSearchFragment = fragment;
        if (z) {
            shortcutSearchFragment.searchText.setHint(shortcutSearchFragment.getString(R.string.search_places));
            InputMethodManager inputMethodManager = (InputMethodManager) shortcutSearchFragment.getActivity().getSystemService("input_method");
            // With no input method service, the hint is still set but the keyboard is not toggled.
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(1, 0);
                return;
            }
            return;
        }
        // Clearing the hint on blur leaves the unfocused field blank.
        shortcutSearchFragment.searchText.setHint("");
    }

    public SearchFocusListener(ShortcutSearchFragment shortcutSearchFragment) {
        this.fragment = shortcutSearchFragment;
    }
}

package com.melvovio.isubway.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the text typed in the search box to the search list (RecentsViewModel.getErrorMessage, the search text).
 */
public final class SearchTextWatcher implements TextWatcher {
    public final HomeActivity activity;

    public SearchTextWatcher(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (activity.mapViewModel != null) {
            activity.mapViewModel.getSearchText().setValue(text.toString());
        }
    }
}

/*
 * Picks the status bar icon colour for the host window from an observed integer mode and the
 * fragment's keyboard state.
 */
package app.search;

import androidx.lifecycle.Observer;

import app.core.AppUtils;

public final class WindowModeObserver implements Observer {
    public final SearchFragment fragment;

    public WindowModeObserver(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // After unboxing and the float-to-int cast, only the value 3 matches, and it always gives
        // dark icons.
        if ((int) (float) (Integer) obj == 3.0F) {
            AppUtils.switchToDarkStatusIcons(fragment.getActivity().getWindow());
        } else {
            // For any other mode, a shown keyboard gives light icons and a hidden one gives dark
            // icons.
            if (fragment.keyboardVisible)
                AppUtils.switchToLightStatusIcons(fragment.getActivity().getWindow());
            else
                AppUtils.switchToDarkStatusIcons(fragment.getActivity().getWindow());
        }
    }
}

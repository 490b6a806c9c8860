/*
 * Click handler that only leaves edit mode on the fragment; the clicked view is ignored.
 */
package app.shortcuts;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final ShortcutsFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.exitEditMode();
    }

    public RefreshClickListener(ShortcutsFragment shortcutsFragment) {
        this.fragment = shortcutsFragment;
    }
}

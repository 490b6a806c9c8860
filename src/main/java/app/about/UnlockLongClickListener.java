/*
 * On long press, calls showContent(true) on the debug fragment and returns true, so the long press
 * is consumed and no click follows it.
 */
package app.about;

import android.view.View;

public final class UnlockLongClickListener implements View.OnLongClickListener {
    public final DebugFragment fragment;

    @Override
    public boolean onLongClick(View v) {
        fragment.showContent(true);
        return true;
    }

    public UnlockLongClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}

/*
 * Runnable that presses Back on a search fragment's host activity; MarginResetClickListener posts
 * it with a delay.
 */
package app.shortcuts;

import androidx.fragment.app.Fragment;

final public class ActivityBackRunnable implements Runnable {
    final public ShortcutSearchFragment fragment;

    @Override
    public final void run() {
        Fragment fragment = this.fragment;
        // When the fragment is no longer attached, nothing happens.
        if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
        }
    }

    public ActivityBackRunnable(ShortcutSearchFragment shortcutSearchFragment) {
        this.fragment = shortcutSearchFragment;
    }
}

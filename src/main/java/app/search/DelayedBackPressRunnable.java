/*
 * Posted 500 ms after the close button is clicked, it presses back on the fragment's activity
 * unless the fragment is detached.
 */
package app.search;

public final class DelayedBackPressRunnable implements Runnable {
    public final SearchFragment fragment;

    public DelayedBackPressRunnable(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null)
            fragment.getActivity().onBackPressed();
    }
}

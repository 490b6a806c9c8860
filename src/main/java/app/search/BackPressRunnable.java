/*
 * Sends a back press to the fragment's host activity when run, and does nothing if the fragment
 * has no activity.
 */
package app.search;

public final class BackPressRunnable implements Runnable {
    public final SearchFragment fragment;

    public BackPressRunnable(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null)
            fragment.getActivity().onBackPressed();
    }
}

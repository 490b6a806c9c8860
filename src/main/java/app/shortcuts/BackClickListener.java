/*
 * Click handler for the remote map screen that passes a tap on to the host activity's Back
 * handling.
 */
package app.shortcuts;

import android.view.View;

import androidx.fragment.app.Fragment;

final public class BackClickListener implements View.OnClickListener {
    final public RemoteMapFragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment remoteMapFragment = fragment;
        // Does nothing once the fragment has been detached and has no activity.
        if (remoteMapFragment.getActivity() != null) {
            remoteMapFragment.getActivity().onBackPressed();
        }
    }

    public BackClickListener(RemoteMapFragment remoteMapFragment) {
        this.fragment = remoteMapFragment;
    }
}

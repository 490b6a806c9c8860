/*
 * Click handler for one remote map card that opens the map, starts its download, or only records
 * the map as selected. It uses the map's downloading flag, which the adapter reads to show the
 * loading animation. It sets the fragment's selectedMap both when a download starts and when one
 * is already running.
 */
package app.shortcuts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import app.logging.AppLogger;
import outline.StringConcat;

final public class RemoteMapClickListener implements View.OnClickListener {
    final public RemoteMapsAdapter adapter;
    final public RemoteMap remoteMap;

    @Override
    public final void onClick(View view) {
        RemoteMapsAdapter remoteMapsAdapter = adapter;
        RemoteMap remoteMap2 = remoteMap;
        ShortcutsFragment shortcutsFragment = (ShortcutsFragment) remoteMapsAdapter.listener;
        // With no attached activity the click is ignored, because both the cache check and the
        // download use the activity as a Context.
        if (shortcutsFragment.getActivity() != null) {
            if (!remoteMap2.downloading) {
                // A cached map opens as a PDF with its title, URL and analytics value, with false
                // passed as the fourth argument; the downloading flag stays as it was.
                if (RemoteMapCache.getInstance().isMapCached(shortcutsFragment.getActivity(), remoteMap2.downloadUrl)) {
                    StringBuilder logBuilder = StringConcat.builder("onClickedRemoteMap try to open [");
                    StringConcat.appendAndLog(logBuilder, remoteMap2.downloadUrl, "]", ShortcutsFragment.TAG);
                    shortcutsFragment.openMapPdf(remoteMap2.title, remoteMap2.downloadUrl, remoteMap2.analyticsParameterValue, false);
                    return;
                }
                StringBuilder logBuilder2 = StringConcat.builder("onClickedRemoteMap try to download [");
                StringConcat.appendAndLog(logBuilder2, remoteMap2.downloadUrl, "]", ShortcutsFragment.TAG);
                RecyclerView.Adapter remoteMapsAdapter2 = shortcutsFragment.mapsAdapter;
                Objects.requireNonNull(remoteMapsAdapter2);
                // The flag is set and the adapter notified before the download starts, so the
                // rebound row shows the loading animation; RemoteMapsAdapter.findAndResetMap is
                // what clears the flag by URL.
                remoteMap2.downloading = true;
                remoteMapsAdapter2.notifyDataSetChanged();
                shortcutsFragment.selectedMap = remoteMap2;
                RemoteMapCache.getInstance().download(shortcutsFragment.getActivity(), remoteMap2.downloadUrl);
                return;
            }
            // A second tap while a download is running starts nothing new; it only moves
            // selectedMap to this map.
            AppLogger.debug(ShortcutsFragment.TAG, "onClickedRemoteMap already downloading, make sure this is the most recent expected");
            shortcutsFragment.selectedMap = remoteMap2;
        }
    }

    public RemoteMapClickListener(RemoteMapsAdapter remoteMapsAdapter, RemoteMap remoteMap2) {
        this.adapter = remoteMapsAdapter;
        this.remoteMap = remoteMap2;
    }
}

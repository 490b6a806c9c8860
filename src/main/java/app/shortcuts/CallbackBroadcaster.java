/*
 * Runnable that tells every listener registered on a RemoteMapCache that the download for its
 * message succeeded. Each listener gets the message and the file name the cache derives from that
 * message.
 */
package app.shortcuts;

import java.util.Objects;

import app.logging.AppLogger;
import outline.StringConcat;

final public class CallbackBroadcaster implements Runnable {
    final public RemoteMapCache manager;
    final public String message;

    @Override
    public final void run() {
        RemoteMapCache manager = this.manager;
        String message = this.message;
        // A missing cache fails here, before any logging or callback.
        Objects.requireNonNull(manager);
        StringBuilder logBuilder = StringConcat.builder("no of callbacks = ");
        logBuilder.append(manager.listeners.size());
        AppLogger.debug(RemoteMapCache.TAG, logBuilder.toString());
        // Listeners are called in list order, and each gets the same two arguments.
        for (RemoteMapCache.RemoteMapListener onMapDownloadSuccess : manager.listeners) {
            onMapDownloadSuccess.onMapDownloadSuccess(message, manager.getFileName(message));
        }
    }

    public CallbackBroadcaster(RemoteMapCache remoteMapCache, String str) {
        this.manager = remoteMapCache;
        this.message = str;
    }
}

/*
 * Runnable that reports a failed download for its message to each listener of a RemoteMapCache, in
 * list order. It is the failure counterpart of CallbackBroadcaster.
 */
package app.shortcuts;

final public class CallbackNotifier implements Runnable {
    final public RemoteMapCache manager;
    final public String message;

    @Override
    public final void run() {
        RemoteMapCache manager = this.manager;
        String message = this.message;
        for (RemoteMapCache.RemoteMapListener remoteMapListener : manager.listeners) {
            remoteMapListener.onMapDownloadFailed(message);
        }
    }

    public CallbackNotifier(RemoteMapCache remoteMapCache, String str) {
        this.manager = remoteMapCache;
        this.message = str;
    }
}

/*
 * Delivers an error message to the update listener on the main thread;
 * BundleDownloader.notifyError posts it only when a listener is set.
 */
package app.map.ota;

public class ErrorNotifier implements Runnable {

    public final BundleDownloader downloader;
    public final String message;

    public ErrorNotifier(BundleDownloader downloader, String message) {
        this.downloader = downloader;
        this.message = message;
    }

    @Override
    public void run() {
        downloader.listener.onError(message);
    }
}

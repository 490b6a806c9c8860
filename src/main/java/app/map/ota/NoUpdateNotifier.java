/*
 * Tells the update listener on the main thread that no bundle needs downloading.
 */
package app.map.ota;

public class NoUpdateNotifier implements Runnable {

    public final BundleDownloader downloader;

    public NoUpdateNotifier(BundleDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.listener.onNoUpdate();
    }
}

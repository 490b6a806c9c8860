/*
 * Tells the update listener on the main thread that the bundle has been saved; the code that posts
 * it checks the listener first.
 */
package app.map.ota;

public class BundleReadyNotifier implements Runnable {

    public final BundleDownloader downloader;

    public BundleReadyNotifier(BundleDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.listener.onBundleDownloaded();
    }
}

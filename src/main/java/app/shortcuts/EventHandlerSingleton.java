/*
 * Shared, stateless PDF viewer listener that logs the page count under the remote map fragment's
 * tag once a document finishes loading.
 */
package app.shortcuts;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import app.logging.AppLogger;

final public class EventHandlerSingleton implements OnLoadCompleteListener {
    public static final EventHandlerSingleton INSTANCE = new EventHandlerSingleton();

    @Override
    public void loadComplete(int pages) {
        AppLogger.debug(RemoteMapFragment.TAG, "pdf loaded, pages [" + pages + "]");
    }
}

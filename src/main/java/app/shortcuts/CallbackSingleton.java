/*
 * Shared, stateless error listener for the PDF viewer that only logs the throwable under the
 * remote map fragment's tag.
 */
package app.shortcuts;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import app.logging.AppLogger;

final public class CallbackSingleton implements OnErrorListener {
    public static final CallbackSingleton INSTANCE = new CallbackSingleton();

    @Override
    public void onError(Throwable t) {
        AppLogger.error(RemoteMapFragment.TAG, "pdf load error [" + t + "]");
    }
}

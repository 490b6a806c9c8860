/*
 * Receives the viewport script's result, ignores the returned value and posts a
 * LoadCompleteRunnable to the main looper, so load completion runs on the UI thread.
 */
package app.map.ota;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.melvovio.svg.library.MelvovioMapView;

public class ScriptResultCallback implements ValueCallback<String> {
    public final MelvovioMapView mapView;

    public ScriptResultCallback(MelvovioMapView mv) {
        mapView = mv;
    }

    @Override
    public void onReceiveValue(String value) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoadCompleteRunnable(this));
    }
}

/*
 * Runs after the map's init script finishes in the web view. It syncs currentScale from the view,
 * then injects a script that rewrites the mw-viewport meta tag with the view's scale limits. It
 * hands the result to ScriptResultCallback so loading can continue.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.webkit.ValueCallback;

import com.melvovio.svg.library.MelvovioMapView;

public class JsInitCallback implements ValueCallback<String> {
    public final MelvovioMapView mapView;
    public JsInitCallback(MelvovioMapView mv) {
        mapView = mv;
    }
    @Override
    public void onReceiveValue(String value) {
        AppLogger.debug(MelvovioMapView.TAG, "initJs execution complete");
        // set the viewport initial scale
        mapView.currentScale = mapView.getScale();
        // The initial-scale comes from scaleStep, not from currentScale, and the min and max come
        // from the view's own fields.
        String viewPortSetting = "javascript:(" + "function() {" + "document.getElementById('mw-viewport').setAttribute('content', 'width=device-width, minimum-scale="
                + (double) mapView.minScale + ", maximum-scale=" + (double) mapView.maxScale + ", initial-scale=" + (double) mapView.scaleStep +
                ", target-densitydpi=device-dpi');" + "})();";
        mapView.evaluateJavascript(viewPortSetting, new ScriptResultCallback(mapView));
    }
}

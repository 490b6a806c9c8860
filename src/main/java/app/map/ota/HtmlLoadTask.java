/*
 * Builds the map's HTML page off the main thread and hands it to the map view. doInBackground
 * reads the svgwrapper.html asset and fills its script placeholder with JavaScript, taken from
 * OtaManager or from a caller-supplied override. It then substitutes the maximum scale, and
 * onPostExecute loads the result into the view under a fixed base URL. Context and view are held
 * weakly, so either may be gone by then.
 */
package app.map.ota;

import android.content.Context;
import android.os.AsyncTask;

import com.melvovio.svg.library.MelvovioMapView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class HtmlLoadTask extends AsyncTask {

    public static final String TAG = HtmlLoadTask.class.getSimpleName();

    public WeakReference<Context> contextRef;
    public WeakReference<MelvovioMapView> viewRef;

    /**
     * Replaces every MAX_SCALE token in the template; set it before execute, since doInBackground
     * reads it on the worker thread.
     */
    public String maxScale = "10.0";
    public String commonJs;

    public HtmlLoadTask(MelvovioMapView view, Context context) {
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(view);
    }

    public HtmlLoadTask(MelvovioMapView view, Context context, String commonJs) {
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(view);
        this.commonJs = commonJs;
    }

    @Override
    public Object doInBackground(Object[] objects) {

        try {
            if (contextRef.get() == null)
                return null;

            OtaManager otaManager = OtaManager.getInstance();
            InputStream stream = contextRef.get().getAssets().open("svgwrapper.html");
            String html = otaManager.readStream(stream);
            stream.close();
            String js = OtaManager.getInstance().loadJs(contextRef.get());

            // A non-null commonJs wins over the loaded script, though OtaManager.loadJs has
            // already run.
            if (commonJs != null) {
                LogBuffer.error(TAG, "DEBUG COMMON JS SET");
                js = commonJs;
            }

            LogBuffer.debug(TAG, "js = " + js);
            LogBuffer.debug(TAG, "js length = " + js.length());

            // inject js
            html = html.replace("<!--ScriptPlaceholder-->", String.format("<script>%1$s</script>", js));

            html = html.replace("MAX_SCALE", maxScale);
            LogBuffer.debug(TAG, "html wrapper max scale set to " + maxScale);

            LogBuffer.debug(TAG, "html wrapper = " + html);
            LogBuffer.debug(TAG, "html wrapper length = " + html.length());

            return html;
        } catch (Exception e) {
            LogBuffer.error(TAG, "Error loading map e = " + e.getMessage());

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);

        String html = (String) o;
        // Loads only when both html and view exist; otherwise the page is dropped with an error
        // log.
        if (html != null && viewRef.get() != null) {
            viewRef.get().loadDataWithBaseURL("https://transit-maps.example", html, "text/html", "charset=UTF-8", "");
        } else {
            LogBuffer.error(TAG, "html or webview null");
        }
    }

}

/*
 * Fetches city data and, when it names a newer map bundle, downloads that bundle, using two
 * chained HTTP requests that share one callback. A caller sets listener and then calls
 * downloadBundle with the "citydata" tag. The callback parses the bundle URL from that response
 * and checks it against the bundles already in the private ota directory and the installed
 * version. If it is newer, the callback enqueues a second request tagged "ota-assets", whose body
 * OtaManager saves. Each outcome reaches the listener as a Runnable posted to the main looper,
 * since OkHttp runs callbacks on its own threads.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BundleDownloader {

    public final static String TAG = "h.j.k.a.g";

    public final OkHttpClient httpClient = new OkHttpClient();
    public Context context;
    /**
     * Must be set before downloadBundle is called; while it is null, results are dropped instead
     * of posted.
     */
    public MapManager.MapUpdateListener listener;
    public String bundleUrl;
    /**
     * Bound to the main looper, so every notifier runs on the UI thread whichever thread posts it.
     */
    public final Handler mainHandler;

    public BundleDownloader(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * One callback serves both stages; the request tag set in downloadBundle tells them apart.
     */
    public final Callback responseCallback = new Callback() {
        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            if (response.isSuccessful()) {
                Response resp = response;
                if (resp.body() != null) {
                    AppLogger.debug(TAG, "response request id = " + call);
                    // The tag comes back as an Object; String.valueOf turns a missing tag into
                    // "null", which matches neither case and returns silently through the default
                    // branch.
                    String tag = String.valueOf(call.request().tag());
                    // 65535 means no match; the switch lowers it to 0 or 1 only when the hash code
                    // matches and equals confirms the exact tag, because different strings can
                    // share a hash.
                    char c = 65535;
                    switch (tag.hashCode()) {
                        case 1874147156:
                            if (tag.equals("ota-assets")) {
                                c = 1;
                                break;
                            }
                            break;
                        case -1421026411:
                            if (tag.equals("citydata")) {
                                c = 0;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            CityDataParser cityDataParser = new CityDataParser();
                            String responseBody = resp.body().string();
                            String bundleUrl = null;
                            try {
                                AppLogger.debug(TAG, "City Data response = " + responseBody);
                                bundleUrl = cityDataParser.parseBundleUrl(responseBody);
                                AppLogger.debug(TAG, "Bundle url = " + bundleUrl);
                            } catch (Exception e) {
                                AppLogger.debugAndRecord(TAG, "Invalid cityData response body [" + e.getMessage() + "]");
                                e.printStackTrace();
                                notifyError("Invalid cityData response body");
                                return;
                            }
                            // A null context would fail at getDir inside newVersionAvailable, and
                            // an empty URL gives nothing to compare, so both are reported as a
                            // parse error before any version check.
                            if (context == null || bundleUrl == null || bundleUrl.length() == 0) {
                                AppLogger.debugAndRecord(TAG, "Invalid cityData. Unable to parse");
                                notifyError("Invalid citydata. Unable to parse");
                                return;
                            }
                            try {
                                // Only a bundle that is not yet stored and is newer than the
                                // installed one starts the second request; its response returns to
                                // this same callback under the "ota-assets" tag.
                                if (newVersionAvailable(bundleUrl)) {
                                    downloadBundle("ota-assets", bundleUrl);
                                } else if (listener != null) {
                                    mainHandler.post(new NoUpdateNotifier(BundleDownloader.this));
                                }
                                return;
                            } catch (URISyntaxException e2) {
                                AppLogger.debugAndRecord(TAG, "Invalid bundle url [" + e2.getMessage() + "]");
                                e2.printStackTrace();
                                notifyError("Invalid bundle url");
                                return;
                            }
                        case 1:
                            AppLogger.debug(TAG, "Zip Bundle Response Received");
                            try {
                                // The zip is handed over as a stream, so saveUpdateFile reads it
                                // from the network rather than from a buffered copy; the saved
                                // file is named after the last path segment of the request URL.
                                InputStream is = resp.body().byteStream();
                                String fileName = getRemoteFilename(call.request().url().toString());
                                OtaManager.getInstance().saveUpdateFile(BundleDownloader.this.context, is, fileName);
                                if (listener != null) {
                                    mainHandler.post(new BundleReadyNotifier(BundleDownloader.this));
                                    return;
                                }
                                return;
                            } catch (Exception e3) {
                                AppLogger.debugAndRecord(TAG, "Exception saving bundle [" + e3.getMessage() + "]");
                                e3.printStackTrace();
                                notifyError("Exception saving bundle [" + e3.getMessage() + "]");
                                return;
                            }
                        default:
                            return;
                    }
                }
            }
            // Reached for a non-2xx status and also for a success with no body; the HTTP reason
            // phrase becomes the error message.
            AppLogger.debugAndRecord(TAG, "onResponse id = " + call.request().tag() + ", not successful: " + response.code());
            notifyError(response.message());
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            AppLogger.debugAndRecord(TAG, "http download failed [" + e.getMessage() + "]");
            notifyError(e.getMessage());
        }
    };

    public void notifyError(String error) {
        if (listener != null) {
            mainHandler.post(new ErrorNotifier(this, error));
        }
    }

    /**
     * A bundle is worth downloading only if its file name exists, passes ZipNameUtil.isZipName,
     * matches no file already in the ota directory, and is judged newer by OtaManager; any failed
     * step returns false without touching the network.
     */
    public boolean newVersionAvailable(String bundleUrl) throws URISyntaxException {
        AppLogger.debug(TAG, "newVersionAvailable method");
        String remoteFilename = getRemoteFilename(bundleUrl);
        AppLogger.debug(TAG, "remoteFilename [" + remoteFilename + "]");
        if (remoteFilename == null) {
            AppLogger.debugAndRecord(TAG, "remoteFilename was null, so can't update to it");
            return false;
        } else if (!ZipNameUtil.isZipName(remoteFilename)) {
            AppLogger.debugAndRecord(TAG, "remoteFilename [" + remoteFilename + "] was wrong format - check major number");
            return false;
        } else {
            AppLogger.debug(OtaManager.TAG, "getListOfOtaBundlesAvailable");
            File otaDir = context.getDir("ota", Context.MODE_PRIVATE);
            String[] otaBundles;
            if (otaDir.exists() && otaDir.isDirectory()) {
                otaBundles = otaDir.list();
            } else {
                otaBundles = new String[0];
            }
            for (String localFilename : otaBundles) {
                AppLogger.debug(TAG, "localFilename [" + localFilename + "]");
                // Matching uses contains rather than equals, so a stored name that wraps the
                // remote name with extra text before or after it also counts as already
                // downloaded.
                if (localFilename.contains(remoteFilename)) {
                    AppLogger.debug(TAG, "newVersionAvailable remote file is already downloaded");
                    return false;
                }
            }
            AppLogger.debug(TAG, "newVersionAvailable remote file is a new file, check version is newer than current");
            return OtaManager.getInstance().isNewerVersion(context, remoteFilename);
        }
    }

    /**
     * Returns the last segment of the URL path, so a path of /a/b/v.zip gives v.zip and any query
     * string is ignored; a path of just "/" splits into no segments and yields null.
     */
    public final String getRemoteFilename(String remoteUrl) throws URISyntaxException {
        URI uri = new java.net.URI(remoteUrl);
        String path = uri.getPath();
        String[] segments = path.split("/");
        if (segments.length > 0) {
            AppLogger.debug(TAG, "getRemoteFilenameFromUrl name[" + segments[segments.length - 1] + "]");
            return segments[segments.length - 1];
        }
        AppLogger.debugAndRecord(TAG, "getRemoteFilenameFromUrl NULL");
        return null;
    }

    /**
     * Tags the request so responseCallback can pick its branch, and enqueues it through the
     * Firebase Performance wrapper, which records the call and then runs the same callback
     * asynchronously.
     */
    public final void downloadBundle(String tag, String bundleUrl) {
        Request request = new Request.Builder().url(bundleUrl).tag(tag).build();
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), responseCallback);
    }
}

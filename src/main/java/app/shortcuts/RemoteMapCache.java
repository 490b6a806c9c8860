/*
 * Downloads PDF maps over OkHttp into the app cache directory and records each downloaded URL in
 * the "remote_maps" shared-preferences string set. A map counts as cached only when both the URL
 * entry and its file exist. getInstance gives one shared object holding the client, a Handler and
 * the listener list. download enqueues a request whose DownloadCallback checks the status and
 * Content-Type, streams the body to a file named after the URL's last path segment, then calls
 * notifySuccess or notifyFailed, which post their results through the Handler.
 */
package app.shortcuts;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.logging.AppLogger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteMapCache {

    public static final String TAG = "l0";

    public final OkHttpClient client;
    public static RemoteMapCache instance;

    public ArrayList<RemoteMapListener> listeners;
    public Handler handler;

    public RemoteMapCache() {

        listeners = new ArrayList<>();
        // new Handler() binds to the looper of the thread that builds the instance, so the first
        // getInstance call must come from a thread with a looper; results posted from network
        // threads then run on that thread.
        handler = new Handler();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;

        builder.connectTimeout(15L, unit);
        // callTimeout caps the whole call, body download included, at 60 s even when each connect,
        // write and read step stays within its own limit.
        builder.callTimeout(60L, unit);
        builder.writeTimeout(15L, unit);
        builder.readTimeout(30L, unit);

        this.client = builder.build();
    }


    public interface RemoteMapListener {

        void onMapDownloadSuccess(String url, String path);

        void onMapDownloadFailed(String url);
    }


    /**
     * Created lazily on first call; later calls return the same object, so a listener added by one
     * caller sits in the list every other caller uses.
     */
    public static RemoteMapCache getInstance() {

        if(instance == null) {
            instance = new RemoteMapCache();
        }

        return instance;
    }


    /**
     * Both checks are needed: if the system clears the cache directory, the preference entry
     * remains but the missing file makes this return false, so the caller downloads again.
     */
    public boolean isMapCached(Context context, String url) {

        SharedPreferences prefs = context.getSharedPreferences("remote_maps", Context.MODE_PRIVATE);
        Set<String> mapPrefs = prefs.getStringSet("map_array", new HashSet<>());

        return mapPrefs.contains(url) && cachedFileExists(context, url);

    }


    public final void addToPrefsCache(Context context, String url) {

        AppLogger.debug(TAG, "addToPrefsCache " + url);

        SharedPreferences prefs = context.getSharedPreferences("remote_maps", Context.MODE_PRIVATE);
        // The stored set is copied before it is changed, because editing the instance returned by
        // getStringSet in place can leave the saved value unchanged.
        Set<String> mapPrefs = new HashSet<>(prefs.getStringSet("map_array", new HashSet<>()));

        if(!mapPrefs.contains(url)) {
            mapPrefs.add(url);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet("map_array", mapPrefs);
            // apply saves to disk asynchronously, but the in-memory preferences reflect the new
            // set at once, so an isMapCached call straight after sees it.
            editor.apply();
        }
    }


    public final void removeFromPrefsCache(Context context, String url) {

        AppLogger.debug(TAG, "removeFromPrefsCache " + url);

        SharedPreferences prefs = context.getSharedPreferences("remote_maps", Context.MODE_PRIVATE);
        Set<String> mapPrefs = new HashSet<>(prefs.getStringSet("map_array", new HashSet<>()));

        if(mapPrefs.contains(url)) {
            mapPrefs.remove(url);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet("map_array", mapPrefs);
            editor.apply();
        }
    }


    /**
     * Only the file is deleted; the preference entry stays, and isMapCached still returns false
     * because its file check fails.
     */
    public final void removeFromCache(Context context, String url) {


        String filename = this.getFileName(url);

        AppLogger.debug(TAG, "remove File from cache: " + filename);

        if(filename != null) {

            File file = new File(context.getCacheDir(), filename);

            if (file.exists()) {
                file.delete();
            }

        }
    }


    public String getFileName(String url) {
        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment();
    }


    public final boolean cachedFileExists(Context context, String url) {

        String filename = this.getFileName(url);

        if(filename != null) {

            File file = new File(context.getCacheDir(), filename);

            AppLogger.debug(TAG, "cachedFileExists [" + filename + "] exists? [" + file.exists() + "]");

            return file.exists();
        }

        return false;
    }


    /**
     * Any partial file is deleted before a CallbackNotifier for the URL is posted to the handler's
     * thread. The preference entry is left as it is.
     */
    public static void notifyFailed(final RemoteMapCache instance, final Context context, final String url, String reason) {

        AppLogger.debug(TAG, "notifyFailed " + reason);

        instance.removeFromCache(context, url);

        instance.handler.post(new CallbackNotifier(instance, url));
    }


    /**
     * The URL is recorded before a CallbackBroadcaster is posted. If either step throws, the
     * exception is only printed, and nothing is posted for this URL.
     */
    public static void notifySuccess(final RemoteMapCache instance, final Context context, final String url) {

        AppLogger.debug("l0", "notifySuccess [" + url + "]");

        try {
            instance.addToPrefsCache(context, url);

            instance.handler.post(new CallbackBroadcaster(instance, url));

        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An existing file is kept unchanged and not overwritten. The input stream is closed whether
     * or not anything was written, and the body is copied in 1024-byte chunks until read returns
     * -1.
     */
    public static void copyFileToCache(RemoteMapCache instance, Context context, InputStream inputStream, String filename) throws IOException {
        AppLogger.debug(TAG, "copyFileToCache from stream");

        if(context != null) {

            File fileOut = new File(context.getCacheDir(), filename);

            if(!fileOut.exists()) {
                OutputStream output = new FileOutputStream(fileOut);

                byte[] buffer = new byte[1024];
                int r = inputStream.read(buffer);
                while (r != -1) {
                    output.write(buffer, 0, r);
                    r = inputStream.read(buffer);
                }

                output.close();

                AppLogger.debug(TAG, "copyFileToCache written to cache");

            } else {
                AppLogger.debug(TAG, "copyFileToCache not written to cache, already exists");
            }
        } else {
            AppLogger.error(TAG, "copyFileToCache null context");
        }

        inputStream.close();

    }


    public void download(Context context, String url) {
        AppLogger.debug(TAG, "download " + url);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();

        // The call is enqueued through the Firebase Performance wrapper, so the request is also
        // traced. The callback runs on an OkHttp worker thread, which is why the results are
        // posted through the handler.
        FirebasePerfOkHttpClient.enqueue(this.client.newCall(request), new DownloadCallback(context));
    }


    public class DownloadCallback implements Callback {

        public Context context;

        public DownloadCallback(Context context) {
            super();

            this.context = context;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {

            // The URL is read back from the request in OkHttp's canonical form, and that string is
            // the one stored in preferences and passed to listeners.
            String url = call.request().url().toString();

            // With a null context nothing is deleted or reported, so listeners get no callback for
            // this failure.
            if(this.context != null) {
                removeFromCache(this.context, url);
                notifyFailed(RemoteMapCache.this, this.context, url, e.getMessage());
            }
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {

            String url = call.request().url().toString();

            if (response.isSuccessful() && response.body() != null) {
                AppLogger.debug(TAG, "onResponse id = " + call.request().tag() + ", successful: " + response.code());

                AppLogger.debug(TAG, "response type = [" + response.header("Content-Type")  + "]");

                // Only the media type before any parameters is compared, ignoring case:
                // "application/pdf; charset=binary" passes. A missing header becomes "" and is
                // treated as not a PDF.
                if("application/pdf".equalsIgnoreCase(response.header("Content-Type", "").split(";")[0].trim())) {

                    try {
                        InputStream is = response.body().byteStream();

                        String filename = getFileName(call.request().url().toString());

                        copyFileToCache(RemoteMapCache.this, this.context, is, filename);

                        File file = new File(context.getCacheDir(), filename);

                        // An empty file counts as a failure. A file that already existed before
                        // this download also counts as a success, because copyFileToCache leaves
                        // it in place.
                        if(file.exists() && file.length() > 0) {

                            AppLogger.debug(TAG, "onResponse success size[" + file.length() + "]");

                            if(this.context != null) {
                                notifySuccess(RemoteMapCache.this, this.context, url);
                            }

                        } else {
                            AppLogger.debug(TAG, "onResponse writing pdf failed");
                            notifyFailed(RemoteMapCache.this, context, url, "Exception, failed to write map");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailed(RemoteMapCache.this, context, url, "Exception saving remote map [" + e.getMessage() + "]");
                    }
                } else {
                    AppLogger.debug(TAG, "onResponse type is not PDF");
                    notifyFailed(RemoteMapCache.this, context, url, "Exception, map is not a pdf");
                }

            } else {
                AppLogger.debug(TAG, "onResponse id = " + call.request().tag() + ", not successful: " + response.code());
                // For a non-2xx status the reason is the HTTP message, for example "Not Found" for
                // a 404.
                notifyFailed(RemoteMapCache.this, context, url, response.message());
            }
        }
    }
}

/*
 * Sends a healthcheck ping as an HTTP GET once the hashed advertising ID is ready. As an
 * AdIdCallback, onAdIdReady triggers sendHealthcheck when appName is set. sendHealthcheck builds a
 * query string from the hashed ID, a per-install sequence counter kept in the "healthcheck"
 * preferences, the app version, purchase flags and OS details. It then bumps the counter and
 * enqueues the request through OkHttp with Firebase performance tracing. Responses and failures
 * log, then record a Firebase analytics event only when AppConfig holds a healthcheck listener.
 * contextRef must be set before a send, since every step dereferences it.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melvovio.analytics.AnalyticsManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.healthcheck.HealthcheckManager;
import base.common.config.AppConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HealthcheckClient implements AdIdManager.AdIdCallback
{

    public static final String TAG = "h.j.d.c";
    public String appName;
    /**
     * This flag and the next two are sent as "1" or "0".
     */
    public boolean subscriber = false;
    public boolean useAltEndpoint = false;
    public boolean adsIap = false;
    public boolean bulkIap = false;
    public int sessionTimeout = 10;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static HealthcheckClient instance;

    public final OkHttpClient httpClient = new OkHttpClient();
    public WeakReference<Context> contextRef;

    /**
     * One callback object is shared by every request; OkHttp invokes it on its own background
     * thread.
     */
    public final Callback healthcheckCallback = new Callback()
    {
        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException
        {
            Logger.debug(TAG, "response received [" + response + "]");
            // The body is never read, so the response is closed at once to release its connection.
            response.close();
            HealthcheckListener listener = AppConfig.healthcheckListener;
            if (listener != null)
            {
                HealthcheckManager manager = (HealthcheckManager) listener;
                AnalyticsManager.getInstance().logEventToFirebase("healthcheck_success");
            }
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e)
        {
            String msg = "failure received [" + e.getMessage() + "]";
            // Mirrors Logger's rule: nothing is printed while Logger.silent is true.
            if (!Logger.silent)
            {
                Log.e(TAG, msg);
                e.printStackTrace();
            }

            HealthcheckListener listener = AppConfig.healthcheckListener;
            if (listener != null)
            {
                HealthcheckManager manager = (HealthcheckManager) listener;
                AnalyticsManager.getInstance().logEventToFirebase("healthcheck_failure");
            }

        }
    };

    public static HealthcheckClient getInstance()
    {
        if (instance == null)
        {
            instance = new HealthcheckClient();
        }
        return instance;
    }

    @Override
    public void onAdIdReady(String hashedId)
    {
        if (appName != null)
        {
            sendHealthcheck();
        }
        else
        {
            Logger.error(TAG, "App Name is not set! Can't process healthcheck");
        }
    }

    public void sendHealthcheck()
    {
        Logger.debug(TAG, "sendHealthcheckRequest");

        Map<String, String> data = new HashMap<>();
        data.put("id", AdIdManager.computeHashedId(contextRef.get()));
        // Reads the counter, defaulting to 1, before incrementSequence bumps it, so a fresh
        // install sends 1 and then 2.
        data.put("sequence", String.valueOf(contextRef.get().getSharedPreferences("healthcheck", Context.MODE_PRIVATE).getInt("sequence", 1)));
        String version = "";
        try
        {
            Context context = contextRef.get();
            // If the package lookup fails, version is sent as the empty string.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        data.put("version", version);
        data.put("bulkiap", bulkIap ? "1" : "0");
        data.put("adsiap", adsIap ? "1" : "0");
        data.put("subscriber", subscriber ? "1" : "0");
        data.put("os", "android");
        data.put("osversion", Build.VERSION.RELEASE);
        data.put("app", appName);

        String baseUrl = useAltEndpoint ? "https://sps.healthcheck-alt.example/api/call?cid=healthcheck-v2&rid=healthcheck" : "https://mps.healthcheck.example/request/execute?cid=healthcheck:2&rid=healthcheck";

        StringBuilder dataBuilder = new StringBuilder();
        // The map holds nine entries, so toArray returns a new nine-element array; the key order
        // follows HashMap iteration, not insertion order.
        String[] keys = data.keySet().toArray(new String[5]);
        for (int i = 0; i < keys.length; i++)
        {
            dataBuilder.append(keys[i]);
            dataBuilder.append("=");
            dataBuilder.append(data.get(keys[i]));
            // Puts "&" between pairs but not after the last, e.g. two pairs give
            // "os=android&app=name".
            if (i < keys.length - 1)
            {
                dataBuilder.append("&");
            }
        }
        String dataString = dataBuilder.toString();

        String url = baseUrl;
        // Each base URL already carries a query, so the data is joined with "&".
        if (dataString != null && dataString.length() > 0)
        {
            url += "&" + dataString;
        }
        // The counter advances before the request is enqueued, so it moves on whether or not the
        // call succeeds.
        incrementSequence(contextRef.get());
        Logger.debug(TAG, "url = " + url);

        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);
        // Tagging with TAG lets OkHttp calls from this client be identified or cancelled as a
        // group.
        reqBuilder.tag(TAG);

        Request req = reqBuilder.build();
        Call call = httpClient.newCall(req);
        FirebasePerfOkHttpClient.enqueue(call, healthcheckCallback);

    }

    /**
     * Adds one to the stored counter, treating a missing value as 1, so the first call stores 2.
     * apply updates the in-memory value at once and writes to disk in the background.
     */
    private void incrementSequence(Context context)
    {
        Logger.debug(TAG, "incrementSequence");
        SharedPreferences prefs = context.getSharedPreferences("healthcheck", Context.MODE_PRIVATE);
        int currentSequence = prefs.getInt("sequence", 1);
        int newSequence = currentSequence + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sequence", newSequence);
        editor.apply();
    }
}

/*
 * Fetches departure data for a stop id over HTTP and reports the result to a listener.
 * fetchDepartures fills in a URL template and queues an OkHttp call, traced by Firebase
 * Performance, whose answer goes to the shared callback. The callback walks the JSON path
 * msptl_response, server_response, fboard_result and hands that innermost object to notifySuccess.
 * A network error, a non-success status, a missing key or a parse error goes to notifyFailed
 * instead. Set listener before fetching, or results are only logged.
 */
package app.departures;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.comms.CommsHelper;
import app.logging.AppLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.mxdata.washingtonmetro.R;

public class DeparturesRequest {

    public static final String TAG = "a";

    public DeparturesListener listener;

    public DeparturesRequest() { }

    /**
     * OkHttp runs these methods on its own background thread, so listener methods are not called
     * on the main thread.
     */
    public final Callback callback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            notifyFailed(e.getMessage());
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            if (response.isSuccessful() && response.body() != null) {
                // The body can be read only once, so the text is kept in r for both the log and
                // the parser.
                String r = response.body().string();
                AppLogger.debug(TAG, "response is " + r);
                try {
                    JSONObject j = new JSONObject(r);
                    if (j.has("msptl_response")) {
                        j = j.optJSONObject("msptl_response");
                        if (j.has("server_response")) {
                            j = j.optJSONObject("server_response");
                            if (j.has("fboard_result")) {
                                j = j.optJSONObject("fboard_result");
                                notifySuccess(j);
                                return;
                                }
                            }
                        }
                    // Reached when any of the three nested keys is missing.
                    notifyFailed("no fboard_result");
                } catch (JSONException je) {
                    je.printStackTrace();
                    notifyFailed(je.getMessage());
                }

            } else {
                AppLogger.debug(TAG, new StringBuilder("onResponse id = ").append(call.request().tag())
                        .append(", not successful: ").append(response.code()).toString());
                notifyFailed(response.message());
            }
        }
    };

    private void notifySuccess(JSONObject response) {
        if (listener != null) {
            AppLogger.debug(TAG, new StringBuilder("notifySuccess [").append(response.toString()).append("]").toString());
            listener.departuresRoutingSuccess(response);
        }
    }

    private void notifyFailed(String message) {
        AppLogger.debug(TAG, "notifyFailed [" + message + "]");
        if (listener != null) {
            listener.departuresRoutingFailed(message);
        }
    }

    /**
     * Both placeholders are replaced in the template; with id "A01", "{id}" becomes "A01" as is,
     * without URL encoding.
     */
    public void fetchDepartures(Context context, String id) {
        String base =
                CommsHelper.getDeparturesUrl(context).replace(
                        "{flavour}", "washington").replace("{id}", id);
        String url = base;
        AppLogger.debug(TAG, "departures " + url);
        // Each fetch creates its own client instead of sharing one.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The failure log in the callback reads this tag back through call.request().tag().
        builder.tag("departurest_request");
        FirebasePerfOkHttpClient.enqueue(
                client.newCall(builder.build()), callback
        );
    }

    /**
     * Callers get exactly one of these methods per fetch, carrying either the fboard_result object
     * or a failure message.
     */
    public interface DeparturesListener {
        void departuresRoutingSuccess(JSONObject response);

        void departuresRoutingFailed(String message);
    }
}

package app.departures;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.comms.CommsHelper;
import app.logging.AppLogger;

import java.io.IOException;

import k.b0;
import k.d0;
import k.f0;
import k.f_2;
import k.g_2;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.mxdata.washingtonmetro.R;

public class DeparturesRequest {

    public static final String TAG = "a";

    public DeparturesListener listener;

    public DeparturesRequest() { }

    public final g_2 callback = new g_2() {
        @Override
        public void d(@NonNull f_2 call, @NonNull IOException e) {
            notifyFailed(e.getMessage());
        }

        @Override
        public void c(@NonNull f_2 call, @NonNull f0 response) throws IOException {
            if (response.b() && response.g != null) {
                String r = response.g.f();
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
                                }
                            }
                        }
                } catch (JSONException je) {
                    je.printStackTrace();
                    notifyFailed(je.getMessage());
                }

            } else {
                AppLogger.debug(TAG, new StringBuilder("onResponse id = ").append(call.b().c())
                        .append(", not successful: ").append(response.d).toString());
                notifyFailed(response.c);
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

    public void fetchDepartures(Context context, String id) {
        String base =
                CommsHelper.getDeparturesUrl(context).replace(
                        "{flavour}", "washington").replace("{id}", id);
        String url = (CommsHelper.buildUrl(context, context.getString(R.string.rid_boards)) +
                context.getString(R.string.params_departures))
                .replace("{flavour}", "washington").replace("{id}", id);
        AppLogger.debug(TAG, "departures " + url);
        b0 client = new b0();
        d0.a builder = new d0.a();
        builder.f(url);
        builder.e("departurest_request");
        FirebasePerfOkHttpClient.enqueue(
                client.a(builder.a()), callback
        );
    }

    public interface DeparturesListener {
        void departuresRoutingSuccess(JSONObject response);

        void departuresRoutingFailed(String message);
    }
}

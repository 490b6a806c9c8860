package com.ogury.analytics;

import android.accounts.NetworkErrorException;
import android.util.MalformedJsonException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCallback implements HttpSender.Callback {

    public final UploadTask owner;

    public UploadCallback(UploadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(HttpRequest httpRequest, HttpResponse response) {
        if (response.statusCode == 200) {
            try {
                String result = new String(response.body);

                if (!result.isEmpty()) {
                    JSONObject json = new JSONObject(new String(response.body));
                    AdRequest adRequest = new AdRequestParser(owner.context).parse(json);
                    if (adRequest != null) {
                        // The body is parsed and formatted again; the result is unused
                        new JSONObject(new String(response.body)).toString(3);
                        if (adRequest.adId == null || adRequest.adId.isEmpty() || !adRequest.adId.equals(owner.request.getStoredToken())) {
                            owner.onFailure(owner, new IllegalArgumentException(adRequest.adId), 1);
                        } else {
                            owner.onSuccess(owner, adRequest);
                        }
                    } else {
                        // Invalid json
                        owner.onFailure(owner, new MalformedJsonException(result), 1);
                    }
                }
                // Empty body
                else {
                    owner.onFailure(owner, new MalformedJsonException(result), 1);
                }
            } catch (JSONException je) {
                owner.onFailure(owner, new MalformedJsonException(je.getMessage()), 1);
            } catch (Exception e) {
                owner.onFailure(owner, e, 1);
            }
        }

        // Server error
        else if (response.statusCode >= 500 && response.statusCode < 600) {
            owner.onFailure(owner, new NetworkErrorException(String.valueOf(response.statusCode)), 0);
        }

        // Generic error
        else {
            owner.onFailure(owner, new EmptyResult(String.valueOf(response.statusCode)), 1);
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Exception e, int statusCode) {
         owner.onFailure(owner, e, statusCode);
    }
}

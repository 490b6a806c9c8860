package app.map.ota;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the city data answer of the server: the current map bundle of the city and the address of its zip.
 */
public class CityDataParser {
    public String parseBundleUrl(String json) throws JSONException {
        return new JSONObject(json).getJSONObject("msptl_response").getJSONObject("server_response")
                .getJSONObject("citydata").getString("bundle_url");
    }
}

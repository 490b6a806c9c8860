package app.journey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pseudo-services of a journey that no network line runs.
 */
public class Services {
    /** The WALK service: operator WALK, grey, named Walk. */
    public static JSONObject walk() {
        JSONObject service = new JSONObject();
        try {
            service.put("code", "WALK");
            service.put("mode", "WALK");
            service.put("long_name", "Walk");
            service.put("short_name", "Walk");
            service.put("line_background_color", "#9e9e9e");
            service.put("label_background_color", "#9e9e9e");
            service.put("label_content_color", "#ffffff");
            service.put("line_content_color", "#ffffff");
            service.put("icon_shape", "CIRCLE");
            JSONObject operator = new JSONObject();
            operator.put("code", "WALK");
            operator.put("name", "Walk");
            service.put("operator", operator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service;
    }
}

/*
 * Builds a JSON object holding "action": "back"; a JSONException while adding the key is printed,
 * and the object is still returned.
 */
package app.cardview.steps;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackActionJson {
  public static JSONObject buildBackAction() {
    JSONObject backAction = new JSONObject();
    try {
      backAction.put("action", "back");
    } catch (JSONException exception) {
      exception.printStackTrace();
    }
    return backAction;
  }
}

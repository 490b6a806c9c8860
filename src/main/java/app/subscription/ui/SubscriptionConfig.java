/*
 * Reads the remote "subscription_screen_format" JSON string from EventBus and turns its "left",
 * "center" and "right" objects into SubscriptionOption wrappers. The string is parsed again on
 * every call. isConfigValid is true only when the string is non-empty, parses, has at least one
 * side key, and a side option carries android_id.
 */
package app.subscription.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;
import app.config.EventBus;

public class SubscriptionConfig {

   public static final String TAG = "k0";

   /**
    * Getters read the wrapped object with opt* defaults: an empty string for missing ids and false
    * for missing flags. hasAndroidId checks that the key is present.
    */
   public static class SubscriptionOption {
      public String getAnalyticProductId() {
         return json.optString("analytic_product_id");
      }

      public String getAndroidId() {
         return json.optString("android_id");
      }

      public boolean isShowMonthlyBreakdown() {
         return json.optBoolean("show_monthly_breakdown", false);
      }

      public boolean isShowPopular() {
         return json.optBoolean("show_popular", false);
      }

      public boolean isSelected() {
         return json.optBoolean("selected", false);
      }

      public boolean hasAndroidId() {
         return json.has("android_id");
      }

      public JSONObject json;
   }

   public interface ConfigCallback {}

   public static String getConfigJson() {
      return EventBus.getInstance()
          .getString("subscription_screen_format");
   }

   public static boolean isConfigValid() {
      String json = getConfigJson();

      // An empty string skips parsing and returns false. Malformed JSON also ends in false,
      // through the catch.
      if (json.length() > 0) {

         try {
            JSONObject root = new JSONObject(json);

            if (root.has("left") || root.has("center") || root.has("right")) {

               AppLogger.debug(TAG, "isValidConfiguration remotes are valid");

               SubscriptionOption left   = getOption("left");
               SubscriptionOption center = getOption("center");
               SubscriptionOption right  = getOption("right");

               if (left != null && left.hasAndroidId()) {
                  return true;
               }
               else if (center != null && center.hasAndroidId()) {
                  return true;
               }
               else if (right != null && right.hasAndroidId()) {
                  return true;
               }
            }
         }
         catch(JSONException ex) {
            ex.printStackTrace();
         }

      }

      AppLogger.debug(TAG, "isValidConfiguration failed");
      return false;
   }

   public static SubscriptionOption getOption(
         final String option)
   {
      String contents = getConfigJson();
      SubscriptionOption retr = null;

      if (contents.length() > 0) {
         retr = new SubscriptionOption();
         try {
            JSONObject root = new JSONObject(contents);
            // getJSONObject throws when the key is missing or does not hold an object. The catch
            // turns that, and any parse failure, into a null result.
            retr.json       = root.getJSONObject(option);
         }
         catch (JSONException ex) {
            retr = null;
            ex.printStackTrace();
         }
      }

      return retr;
   }
}

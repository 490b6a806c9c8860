package app.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppUtils;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Holds a group code, a transport mode and a JSONArray of service ID strings, and resolves those
 * IDs against a TransitNetwork.
 */
public class ClusterGroup {
    public static final String TAG = "d";

    // ── Fields ────────────────────────────────────────────────────────────────────────

    public String code;            // group code
    public String mode;            // transport mode string (BUS, RAIL, TRAM, etc.)
    public JSONArray services;     // JSONArray of service ID strings

    /**
     * Group constructor.
     *
     * @param code     Group code string.
     * @param mode     Transport mode string.
     * @param services JSONArray of service ID strings.
     */
    public ClusterGroup(final String code, final String mode, final JSONArray services) {
        this.code = code;
        this.mode = mode;
        this.services = services;
    }

    /**
     * Builds a fixed-size (36 dp) {@link LinearLayout} icon for a given transport mode.
     *
     * <p>Inside the wrapper {@link LinearLayout} an {@link ImageView} is added filling the
     * layout, and the whole thing has {@code z = 1.5f} to sit above map overlays.</p>
     *
     * @param context Current Activity or Application context.
     * @param mode    Transport mode string (BUS, RAIL, TRAM, etc.).
     * @return A {@link LinearLayout} containing an {@link ImageView}.
     */
    public static LinearLayout getClusterGroupIcon(final Context context, final String mode) {
        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        // Fixed outer size — always 36 dp regardless of density or display size.
        final int dpToPixels = (int) AppUtils.dpToPx(36.0f);
        ll.setLayoutParams(new ViewGroup.LayoutParams(dpToPixels, dpToPixels));

        AppLogger.debug(TAG, "getClusterGroupIcon for mode [" + mode + "]");

        // Look up base64 image data for the mode in the loaded icon index.
        final IconIndex iconIndex = IconIndex.getInstance();
        String b64Image = null;
        // The lookup has two steps: "modes" maps the mode to an icon name, then "icons" maps that
        // name to base64 data. If any step is missing, b64Image stays null and a bundled drawable
        // is used instead.
        if (iconIndex.isLoaded() && mode != null) {
            final String indexTag = IconIndex.tag;
            AppLogger.debug(indexTag, "getImageDataForMode mode [" + mode + "]");
            final JSONObject modes = iconIndex.index.optJSONObject("modes");
            if (modes != null) {
                final String iconName = modes.optString(mode, null);
                if (iconName != null) {
                    final JSONObject icons = iconIndex.index.optJSONObject("icons");
                    if (icons != null) {
                        AppLogger.debug(indexTag, "getImageDataForMode icon found");
                        b64Image = icons.optString(iconName, null);
                    } else {
                        AppLogger.debug(indexTag, "getImageDataForMode mode in index but no icon");
                    }
                } else {
                    AppLogger.debug(indexTag, "getImageDataForMode no mode in index");
                }
            }
        } else {
            AppLogger.debug(IconIndex.tag, "getImageDataForMode not loaded or null mode");
        }

        final ImageView imgView = new ImageView(context);
        if (b64Image != null) {
            AppLogger.debug(TAG, "getClusterGroupIcon for mode [" + mode + "] using icons.json");
            // Index entries are base64 strings holding encoded image bytes.
            final byte[] decodedString = Base64.decode(b64Image, Base64.DEFAULT);
            final Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imgView.setImageBitmap(decodedBitmap);
        } else {
            AppLogger.debug(TAG, "getClusterGroupIcon for mode [" + mode + "] using default");

            // Fall back to a bundled drawable selected by mode.
            final int iconId;
            // A null mode is mapped to "" because switching on a null String throws. That case,
            // like any unlisted mode, gets the metro icon. RAIL and TRAIN share one icon.
            switch (mode == null ? "" : mode) {
                case "AIRPORT":
                    iconId = R.drawable.mw_airport_circle;
                    break;
                case "BUS":
                    iconId = R.drawable.mw_bus_circle;
                    break;
                case "RAIL":
                case "TRAIN":
                    iconId = R.drawable.mw_train_circle;
                    break;
                case "TRAM":
                    iconId = R.drawable.mw_tram_circle;
                    break;
                case "WALK":
                    iconId = R.drawable.mw_walk_circle;
                    break;
                case "FERRY":
                    iconId = R.drawable.mw_ferry_circle;
                    break;
                case "MONORAIL":
                    iconId = R.drawable.mw_monorail_circle;
                    break;
                case "DISNEY":
                    iconId = R.drawable.mw_disney_circle;
                    break;
                default:
                    iconId = R.drawable.mw_metro_circle;
                    break;
            }

            imgView.setImageDrawable(context.getDrawable(iconId));
        }

        // Icon fills the entire layout.
        imgView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        ll.addView(imgView);
        ll.setZ(1.5f);
        return ll;
    }

    /**
     * IDs come back in array order, and non-string entries are converted to their string form. The
     * services array must be non-null here, unlike in getDirectionCode and getPrimaryRoute.
     */
    public ArrayList<String> getServiceIds() {
        final ArrayList<String> txt = new ArrayList<>();
        for (int i = 0; i < services.length(); i++) {
            txt.add(services.optString(i));
        }
        return txt;
    }

    /**
     * Keeps the first service ID for each distinct short name and preserves order. E.g. IDs [a, b,
     * c] with short names [X, X, Y] give [a, c]. Every ID must resolve to a service in the
     * network. The local list hides the services field.
     */
    public ArrayList<String> getDistinctServices(final TransitNetwork network) {
        final ArrayList<String> services = new ArrayList<>();
        final ArrayList<String> reference = new ArrayList<>();

        for (final String serviceId : getServiceIds()) {
            final TransitNetwork.Service service = network.getServiceFromCode(serviceId);
            if (!reference.contains(service.getShortName())) {
                reference.add(service.getShortName());
                services.add(serviceId);
            }
        }

        return services;
    }


    /**
     * Uses the short name of the first service only. Falls back to the group code when the array
     * is absent or empty, or its first entry is empty.
     */
    public String getDirectionCode(final TransitNetwork network) {
        if (services != null && services.length() > 0) {
            final String firstService = services.optString(0);
            if (firstService != null && firstService.length() > 0) {
                return network.getServiceFromCode(firstService).getShortName();
            }
        }
        return code;
    }

    /**
     * Returns null when the array is absent or empty, or its first entry is empty.
     */
    public TransitNetwork.Service getPrimaryRoute(final TransitNetwork network) {
        if (services != null && services.length() > 0) {
            final String firstService = services.optString(0);
            if (firstService != null && firstService.length() > 0) {
                return network.getServiceFromCode(firstService);
            }
        }
        return null;
    }

    @Override
    @NonNull
    public String toString() {
        return "{ClusterGroup code:" + code + ", mode:" + mode + ", services=" + services + "}";
    }
}

/*
 * Builds Google Maps markers and their icons for stations and station titles. Station dots are
 * chosen from drawables by interchange flag, selection state and the fragment's zoom band, then
 * drawn to bitmaps; untinted ones are cached per drawable id in iconCache. Title labels are drawn
 * from an inflated StrokedTextView into a bitmap. createTitleMarker pairs that icon with
 * MarkerOptions and a JSON payload, which addMarkerToMap later attaches as the marker tag and
 * reads to decide whether the marker starts visible.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvovio.isubway.view.StrokedTextView;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;
import kotlin.Pair;
import uk.co.mxdata.washingtonmetro.R;

public class MarkerIconFactory {
    public static final String TAG;
    /**
     * Untinted station icons keyed by drawable resource id. Only getStationIconTinted fills it,
     * and only when no tint is given; nothing here clears it.
     */
    public HashMap<Integer, BitmapDescriptor> iconCache = new HashMap<>();

    static {
        TAG = "m2";
    }

    /**
     * Adds the marker, tags it with markerJson and sets its starting visibility from the JSON type
     * and the zoom band. Every added marker goes into startMarkers, hidden or not.
     */
    public void addMarkerToMap(GoogleMap googleMap, GeoMapFragment.ZoomBand zoomBand, CopyOnWriteArrayList<Marker> startMarkers,
                                MarkerOptions markerOptions, JSONObject markerJson) {
        Marker marker = googleMap.addMarker(markerOptions);
        marker.setTag(markerJson);
        marker.setVisible(true);

        // A missing type gives an empty string, so such markers take the non-title branch.
        String markerType = markerJson.optString("type");

        if (markerType.equals("TITLE")) {
            // Titles are only shown up close, unless selected
            if (zoomBand != GeoMapFragment.ZoomBand.NEAR &&
                    markerJson.optInt("selectedstate", 2) != 1) {
                // Reached when the band is not NEAR and selectedstate is not 1. A missing
                // selectedstate counts as 2, so such titles start hidden.
                marker.setVisible(false);
            }
        } else {
            // Non-title markers show in every band except FAR. For example, a station in band NEAR
            // stays visible, while in FAR it is hidden.
            if (zoomBand == GeoMapFragment.ZoomBand.FAR) {
                marker.setVisible(false);
            }
        }

        startMarkers.add(marker);
    }

    /**
     * Draws the drawable scaled into a 38dp square bitmap, whatever its intrinsic size, and wraps
     * it as a marker icon. Nothing is cached.
     */
    public BitmapDescriptor createSizedIcon(Context context, int drawableId) {
        float px = AppUtils.dpToPx(38.0f);
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        // Bounds must be set before draw, because a drawable's default bounds are empty and
        // nothing would be drawn.
        drawable.setBounds(0, 0, (int) px, (int) px);

        Bitmap bitmap = Bitmap.createBitmap((int) px, (int) px, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Untinted shortcut to getStationIconTinted, so its results are cached and reused.
     */
    @Nullable
    public BitmapDescriptor getStationIcon(Context context, boolean isInterchange,
                                            GeoMapFragment.MarkerState stationState, GeoMapFragment geoMapFragment) {
        return getStationIconTinted(context, isInterchange, stationState, null, geoMapFragment);
    }

    /**
     * Picks the station drawable and returns the cached descriptor when the request is untinted
     * and already cached. Otherwise it draws the drawable at its intrinsic size with an optional
     * additive tint. Returns null only when the drawable cannot be loaded.
     */
    @Nullable
    public BitmapDescriptor getStationIconTinted(Context context, boolean isInterchange,
                                                  GeoMapFragment.MarkerState stationState, @Nullable String tintHex,
                                                  GeoMapFragment geoMapFragment) {

        BitmapDescriptor icon;
        int drawableId;

        // Null and empty tint both count as no tint. This flag decides both the cache read and the
        // cache write.
        boolean isTintEmpty = tintHex == null || tintHex.length() <= 0;
        if (isInterchange) {

            if (stationState == GeoMapFragment.MarkerState.SELECTED) {
                drawableId = R.drawable.map_station_dot_interchange_selected;
            } else if (stationState == GeoMapFragment.MarkerState.FADED) {
                drawableId = R.drawable.map_station_dot_interchange_faded;
            } else {
                drawableId = R.drawable.map_station_dot_interchange;
            }

            // Outside the NEAR band the small variant replaces the choice above. For example,
            // interchange with FADED in band FAR ends as map_station_dot_interchange_small_faded.
            if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.NEAR) {
                if (stationState == GeoMapFragment.MarkerState.SELECTED) {
                    drawableId = R.drawable.map_station_dot_interchange_small_selected;
                } else if (stationState == GeoMapFragment.MarkerState.FADED) {
                    drawableId = R.drawable.map_station_dot_interchange_small_faded;
                } else {
                    drawableId = R.drawable.map_station_dot_interchange_small;
                }
            }
        } else {
            // Plain stations have no faded drawable, so FADED falls through to the normal dot.
            if (stationState == GeoMapFragment.MarkerState.SELECTED) {
                drawableId = R.drawable.map_station_dot_selected;
            } else {
                drawableId = R.drawable.map_station_dot;
            }

            if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.NEAR) {
                if (stationState == GeoMapFragment.MarkerState.SELECTED) {
                    drawableId = R.drawable.map_station_dot_small_selected;
                } else {
                    drawableId = R.drawable.map_station_dot_small;
                }
            }
        }

        // The lookup is keyed only by drawable id, so the tint never changes which entry is found.
        if (iconCache.containsKey(drawableId)) {
            icon = iconCache.get(drawableId);
        } else {
            icon = null;
        }

        // A tinted request always draws a fresh icon, even when the untinted one is cached.
        if (icon != null && isTintEmpty) {
            return icon;
        }

        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            // If the tintHex string is missing, just keep the default colour.
            if (tintHex != null && tintHex.length() > 0) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as one without a leading #.
                int tintColour = Color.parseColor(tintHex);
                // ADD sums the tint and drawable colour channels, clamped at the maximum, so it
                // brightens colours rather than replacing them.
                drawable.setColorFilter(new PorterDuffColorFilter(tintColour, PorterDuff.Mode.ADD));
            }

            // Bitmap and bounds use the intrinsic size, so the icon size follows the drawable
            // resource, unlike createSizedIcon.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

            // Tinted icons are not cached.
            if (isTintEmpty) {
                iconCache.put(drawableId, bitmapDescriptor);
            }
            return bitmapDescriptor;
        }

        return null;
    }

    /**
     * Draws the title as a label bitmap using the fragment's inflater and resources. Returns null
     * when the fragment has no context, such as when it is detached.
     */
    public BitmapDescriptor createTitleIcon(String title, boolean isSelected,
                                             GeoMapFragment geoMapFragment) {
        if (geoMapFragment.getContext() == null) {
            return null;
        }

        View markerView = geoMapFragment.getLayoutInflater().inflate(R.layout.google_map_custom_marker, null);
        StrokedTextView textView = markerView.findViewById(R.id.marker_text);
        textView.setText(title);
        textView.setStrokeWidth(3);
        textView.setShadowColour(ContextCompat.getColor(geoMapFragment.getContext(), R.color.black_50_semi));
        textView.setTextColor(ContextCompat.getColor(geoMapFragment.getContext(), R.color.black));

        // The base style is set first; the selected branch below then overrides colour, stroke and
        // size.
        textView.textSizeValue = geoMapFragment.getResources().getDimension(R.dimen.google_map_font_normal);
        textView.textSizeUnit = 0;
        textView.applyTextSize();


        if (isSelected) {
            textView.setTextColor(ContextCompat.getColor(geoMapFragment.getContext(), R.color.colorAccent));
            textView.setStrokeWidth(4);

            textView.textSizeValue = geoMapFragment.getResources().getDimension(R.dimen.google_map_font_selected);
            textView.textSizeUnit = 0;
            textView.applyTextSize();
        }

        // Titles containing a space are capped at the default width with AT_MOST, so they can wrap
        // onto more lines. Single words are measured UNSPECIFIED, which ignores the given width,
        // so they stay on one line at their natural width.
        if (title.contains(" ")) {
            textView.measure(
                    View.MeasureSpec.makeMeasureSpec(geoMapFragment.getResources().getDimensionPixelSize(R.dimen.map_marker_default_title_width), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
        } else {
            textView.measure(
                    View.MeasureSpec.makeMeasureSpec(geoMapFragment.getResources().getDimensionPixelSize(R.dimen.map_marker_nospace_title_width), View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
        }
        // Layout must follow measure so the view has its measured size before draw.
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap textBitmap = Bitmap.createBitmap(textView.getMeasuredWidth(), textView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textView.draw(textCanvas);

        // The descriptor is built from an immutable copy, so the drawn bitmap can be recycled
        // straight away.
        BitmapDescriptor textIcon = BitmapDescriptorFactory.fromBitmap(textBitmap.copy(Bitmap.Config.ARGB_8888, false));
        textBitmap.recycle();

        return textIcon;
    }

    /**
     * Builds the options and tag data for a title marker. Pass both to addMarkerToMap, which uses
     * the data as the marker tag.
     */
    public Pair<MarkerOptions, JSONObject> createTitleMarker(LatLng position, String title,
                                                           String clusterId,
                                                           String routeType,
                                                           boolean isSelected,
                                                           boolean isRouteType,
                                                           GeoMapFragment geoMapFragment) {
        BitmapDescriptor titleIcon = createTitleIcon(title, isSelected, geoMapFragment);
        // anchor(0.5, 0) puts the icon's top centre at the position, so the label hangs below the
        // point. zIndex 5 draws it above markers with a lower z.
        MarkerOptions options = new MarkerOptions().position(position).draggable(false).flat(false)
                .zIndex(5.0f).anchor(0.5f, 0.0f).icon(titleIcon);
        JSONObject data = new JSONObject();

        try {
            data.put("id", clusterId);
            data.put("cluster", routeType);
            data.put("title_text", title);
            // 1 marks a selected title and 2 an unselected one; addMarkerToMap reads this value to
            // decide visibility.
            data.put("selectedstate", isSelected ? 1 : 2);
            data.put("routespecifictitle", isRouteType);
            data.put("type", "TITLE");
        } catch (JSONException ex) {
            // On JSONException the partly filled object is still returned.
            ex.printStackTrace();
        }

        return new Pair<>(options, data);
    }
}

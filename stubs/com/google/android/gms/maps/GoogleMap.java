// Stand-in for the Google Maps SDK (play-services-maps): the map of a MapView, without a renderer.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing: it keeps its markers, polylines, camera, style, padding and listeners, so the app's
 * effects on it can be seen. Camera listeners are told on the main thread after the move, as the SDK does;
 * {@link #clickMarker} and {@link #moveCameraByGesture} act as the user's tap and drag.
 */
public class GoogleMap {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    private final float density;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextId;
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0.0d, 0.0d), MIN_ZOOM);
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private final int[] padding = new int[4];
    private MapStyleOptions mapStyle;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;

    GoogleMap(float density) {
        this.density = density;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextId++, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, "pl" + nextId++, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Called by {@link Marker#remove()}. */
    public final void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** Called by {@link Polyline#remove()}. */
    public final void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /** Removes every marker and polyline. */
    public final void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines on the map, in the order they were added. */
    public final List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return style == null || (style.getJson() != null && style.getJson().trim().startsWith("["));
    }

    /** The style last set, or null. */
    public final MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public void setMinZoomPreference(float minZoom) {
        minZoomPreference = Math.max(MIN_ZOOM, minZoom);
        if (maxZoomPreference < minZoomPreference) {
            maxZoomPreference = minZoomPreference;
        }
        cameraPosition = clamp(cameraPosition);
    }

    public void setMaxZoomPreference(float maxZoom) {
        maxZoomPreference = Math.min(MAX_ZOOM, maxZoom);
        if (minZoomPreference > maxZoomPreference) {
            minZoomPreference = maxZoomPreference;
        }
        cameraPosition = clamp(cameraPosition);
    }

    public final float getMinZoomLevel() {
        return minZoomPreference;
    }

    public final float getMaxZoomLevel() {
        return maxZoomPreference;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** The padding last set: left, top, right, bottom. */
    public final int[] getPadding() {
        return padding.clone();
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Moves at once (nothing is drawn, so there is nothing to animate); the listeners are told as for a move. */
    public final void animateCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Moves the camera as the user's drag or pinch would. */
    public final void moveCameraByGesture(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private void applyCamera(CameraUpdate update, int reason) {
        cameraPosition = clamp(update.apply(cameraPosition, density));
        mainHandler.post(() -> {
            if (onCameraMoveStartedListener != null) {
                onCameraMoveStartedListener.onCameraMoveStarted(reason);
            }
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
        });
    }

    private CameraPosition clamp(CameraPosition position) {
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, position.zoom));
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    /**
     * Taps a marker as the user would: the click listener decides; if it does not consume the tap the
     * camera centres on the marker, as the SDK's default does.
     */
    public final boolean clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        return false;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    /** Told when a marker is tapped; true if the tap was consumed. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told while the camera moves. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /** Told when the camera starts moving, with the reason. */
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }
}

// Stand-in for the Google Maps SDK (play-services-maps): a marker on the map, kept (not drawn).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker added to a {@link GoogleMap}; its state is kept so the app's changes can be seen.
 */
public final class Marker {

    private final GoogleMap map;
    private final String id;
    private final MarkerOptions options;
    private LatLng position;
    private BitmapDescriptor icon;
    private float alpha = 1.0f;
    private boolean visible = true;
    private Object tag;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    /** The icon last set, or null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.removeMarker(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + getTitle() + " " + position + (visible ? "" : " hidden") + "}";
    }
}

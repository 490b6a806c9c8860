// Stand-in for the Google Maps SDK (play-services-maps): a polyline on the map, kept (not drawn).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline added to a {@link GoogleMap}; its state is kept so the app's changes can be seen.
 */
public final class Polyline {

    private final GoogleMap map;
    private final String id;
    private final List<LatLng> points;
    private final float zIndex;
    private int color;
    private float width;
    private List<PatternItem> pattern;
    private Object tag;

    public Polyline(GoogleMap map, String id, PolylineOptions options) {
        this.map = map;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.zIndex = options.getZIndex();
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getZIndex() {
        return zIndex;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Takes the polyline off its map. */
    public void remove() {
        map.removePolyline(this);
    }

    @Override
    public String toString() {
        return "Polyline{" + id + " " + points.size() + " points, width " + width + "}";
    }
}

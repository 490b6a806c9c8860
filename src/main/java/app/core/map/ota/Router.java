package app.core.map.ota;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A from/to bubble marker on the network (SVG) map: the station's name and translation, its map point and the
 * side the label sits on; the text and touch bounds are filled in when it is measured and drawn.
 */
public class Router {

    public String name;
    public String translation;
    public String align;
    public int x;
    public int y;
    public Rect nameBounds;
    public Rect transBounds;
    public RectF touchBounds;

    @Override
    public String toString() {
        return "{Marker " + name + " [" + x + "," + y + "] " + align + "}";
    }
}

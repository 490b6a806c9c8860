/*
 * Lazily created process-wide holder of a map from string keys to ClusterGroup lists; the map
 * starts null until a caller assigns it.
 */
package app.cluster;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultCache {
    public static ResultCache instance;
    public static final String tag = "i";
    public HashMap<String, ArrayList<ClusterGroup>> cache;

    public static ResultCache getInstance() {
        if (instance == null) {
            instance = new ResultCache();
        }
        return instance;
    }

}

// Stand-in for the Google Maps SDK (play-services-maps): the map view, whose GoogleMap keeps state and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view holding a {@link GoogleMap}. The map exists from {@link #onCreate(Bundle)} until {@link #onDestroy()};
 * {@link #getMapAsync} answers on the main thread once it exists.
 */
public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(getResources().getDisplayMetrics().density);
        }
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
    }

    /** Hands the map to the callback on the main thread, once the view has been created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pending.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        mainHandler.post(() -> {
            if (map == readyMap) {
                callback.onMapReady(readyMap);
            }
        });
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** True between onResume and onPause. */
    public boolean isResumed() {
        return resumed;
    }

    public void onDestroy() {
        map = null;
        pending.clear();
    }
}

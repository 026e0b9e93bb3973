// Stand-in for the Mapbox SDK class of this name: keeps its style, camera and markers; fetches and renders nothing.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    private final List<Marker> markers = new ArrayList<>();
    private Style style;
    private CameraPosition cameraPosition;

    MapboxMap() {
    }

    public void setStyle(String uri, final Style.OnStyleLoaded callback) {
        style = null;
        final Style loaded = new Style(uri);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                style = loaded;
                callback.onStyleLoaded(loaded);
            }
        });
    }

    public Style getStyle() {
        return style;
    }

    public void animateCamera(CameraUpdate update) {
        // Takes the update's position at once; the SDK reaches it over an animation, so there the
        // camera changes later.
        cameraPosition = update.getCameraPosition(this);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}

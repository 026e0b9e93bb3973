// Stand-in for the Mapbox markerview plugin class of this name: a view tied to a map position.
package com.mapbox.mapboxsdk.plugins.markerview;

import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView {
    private final View view;
    private LatLng latLng;

    public MarkerView(LatLng latLng, View view) {
        this.latLng = latLng;
        this.view = view;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public View getView() {
        return view;
    }
}

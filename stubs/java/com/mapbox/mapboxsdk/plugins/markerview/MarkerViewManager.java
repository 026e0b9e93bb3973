// Stand-in for the Mapbox markerview plugin class of this name: shows each marker's view in the MapView (not placed by map position, as nothing is rendered).
package com.mapbox.mapboxsdk.plugins.markerview;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class MarkerViewManager {
    private final MapView mapView;
    private final List<MarkerView> markers = new ArrayList<>();

    public MarkerViewManager(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
    }

    public void addMarker(MarkerView markerView) {
        if (!markers.contains(markerView)) {
            markers.add(markerView);
            mapView.addView(markerView.getView());
        }
    }

    public List<MarkerView> getMarkers() {
        return new ArrayList<>(markers);
    }
}

// Stand-in for the Google Maps SDK class of this name: keeps its options and moves; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Title, snippet and icon are fixed when the marker is created, while the SDK marker also has
 * setters for them.
 */
public final class Marker {
    private final Collection<Marker> map;
    private final BitmapDescriptor icon;
    private final boolean flat;
    private final String title;
    private final String snippet;
    private LatLng position;
    private float rotation;

    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        icon = options.getIcon();
        flat = options.isFlat();
        title = options.getTitle();
        snippet = options.getSnippet();
        position = options.getPosition();
        rotation = options.getRotation();
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isFlat() {
        return flat;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}

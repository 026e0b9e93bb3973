// Stand-in for the Google Maps SDK class of this name: keeps its points, colour and pattern; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> map;
    private final List<LatLng> points;
    private final int color;
    private final List<PatternItem> pattern;

    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        pattern = options.getPattern();
    }

    public void remove() {
        map.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }
}

// Stand-in for the Mapbox SDK class of this name: a style layer known by its id.
package com.mapbox.mapboxsdk.style.layers;

public abstract class Layer {
    private final String id;

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

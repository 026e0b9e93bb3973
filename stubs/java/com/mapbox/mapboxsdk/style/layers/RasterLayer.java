// Stand-in for the Mapbox SDK class of this name: keeps the source it draws from; draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {
    private final String sourceId;

    public RasterLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }
}

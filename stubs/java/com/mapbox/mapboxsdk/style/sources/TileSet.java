// Stand-in for the Mapbox SDK class of this name: keeps the TileJSON version and tile URLs; fetches nothing.
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public String getTilejson() {
        return tilejson;
    }

    public String[] getTiles() {
        return tiles;
    }
}

// Stand-in for the Mapbox SDK class of this name: keeps its tile set and tile size; fetches no tile.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    private final TileSet tileSet;
    private final int tileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }

    public TileSet getTileSet() {
        return tileSet;
    }

    public int getTileSize() {
        return tileSize;
    }
}

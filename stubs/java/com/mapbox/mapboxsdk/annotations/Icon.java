// Stand-in for the Mapbox SDK class of this name: keeps the drawable it was made from.
package com.mapbox.mapboxsdk.annotations;

public class Icon {
    private final int resourceId;

    Icon(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}

// Stand-in for the Mapbox SDK class of this name: its icons keep the drawable they were made from.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

public final class IconFactory {
    private static IconFactory instance;

    private IconFactory() {
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) {
            instance = new IconFactory();
        }
        return instance;
    }

    public Icon fromResource(int resourceId) {
        return new Icon(resourceId);
    }
}

// Stand-in for the Google Maps SDK class of this name.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
        super(null);
    }
}

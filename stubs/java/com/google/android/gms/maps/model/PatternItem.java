// Stand-in for the Google Maps SDK class of this name: one stroke element of a line pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    public final Float length;

    PatternItem(Float length) {
        this.length = length;
    }
}

// Stand-in for Google Maps (a map renderer backed by Google Play services, not rebuilt here): the members
// this app calls. The map keeps the camera and markers the app sets and draws them plainly.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() { return position; }
}

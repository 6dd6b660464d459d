// Stand-in for Google Maps (a map renderer backed by Google Play services, not rebuilt here): the members
// this app calls. The map keeps the camera and markers the app sets and draws them plainly.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}

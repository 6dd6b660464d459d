// Stand-in for Google Maps (a map renderer backed by Google Play services, not rebuilt here): the members
// this app calls. The map keeps the camera and markers the app sets and draws them plainly.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

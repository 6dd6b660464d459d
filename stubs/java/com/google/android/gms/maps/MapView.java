// Stand-in for Google Maps (a map renderer backed by Google Play services, not rebuilt here): the members
// this app calls. The map keeps the camera and markers the app sets and draws them plainly.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/** A plain map: a light background with a dot for each marker, centred on the camera. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(229, 227, 223));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.rgb(219, 68, 55));
        for (Marker marker : map.getMarkers()) {
            if (map.getCameraTarget() == null) continue;
            float dx = (float) (marker.getPosition().longitude - map.getCameraTarget().longitude) * 1000f;
            float dy = (float) (map.getCameraTarget().latitude - marker.getPosition().latitude) * 1000f;
            canvas.drawCircle(getWidth() / 2f + dx, getHeight() / 2f + dy, 12f, paint);
        }
    }
}

// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here. A map that draws nothing: it keeps only the camera that the code
// sets. A camera move calls the camera-change listener (posted on the main Looper, as the real map
// reports moves later). The visible region is the box of the last newLatLngBounds
// update, or just the camera target.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private LatLngBounds visible = new LatLngBounds(camera.target, camera.target);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;

    /** Answers a fragment's getMapAsync. */
    void ready(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(visible);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            camera = new CameraPosition(update.bounds.getCenter(), camera.zoom);
            visible = update.bounds;
        } else {
            camera = update.position;
            visible = new LatLngBounds(camera.target, camera.target);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void click() {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(camera.target);
        }
    }
}

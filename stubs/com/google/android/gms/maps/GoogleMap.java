/*
 * Stand-in for Google Maps' GoogleMap (README): keeps the markers, the camera target and the listeners the
 * app sets; its MapView shows the markers, and their taps and the map's reach the listeners.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Runnable onMarkersChanged;
    private boolean myLocationEnabled;
    private CameraUpdate camera;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap(Runnable onMarkersChanged) {
        this.onMarkersChanged = onMarkersChanged;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        onMarkersChanged.run();
        return marker;
    }

    public void clear() {
        markers.clear();
        onMarkersChanged.run();
    }

    /** A tap on the marker. */
    void click(Marker marker) {
        if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map where no marker is. */
    void click(LatLng point) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** No info window is drawn here (Marker.showInfoWindow), so none can be tapped. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** The map here is loaded at once: the callback runs on the next turn of the main thread. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    @Override
    public String toString() {
        return "GoogleMap{camera=" + camera + ", markers=" + markers + "}";
    }
}

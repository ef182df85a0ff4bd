/*
 * Stand-in for android-maps-utils' ClusterManager (README): keeps the items and, on cluster(), puts one
 * marker per item on the map through the renderer; a marker click reaches the item's click listener.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> markers = new LinkedHashMap<>();
    /**
     * This is null until setRenderer is called, whereas the library's constructor makes a
     * DefaultClusterRenderer.
     */
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> clickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Each item gets its own marker at once, whereas the library groups nearby items by zoom on a
     * background task.
     */
    public void cluster() {
        markers.clear();
        for (T item : items) {
            MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle());
            if (renderer != null) renderer.onBeforeClusterItemRendered(item, options);
            markers.put(map.addMarker(options), item);
        }
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = markers.get(marker);
        return item != null && clickListener != null && clickListener.onClusterItemClick(item);
    }
}

/*
 * Stand-in for Google Maps' MapView (README): the map renderer can't run in this host, so the view is a
 * plain area in the map's sea colour that holds a GoogleMap stand-in. Each marker shows as a label with its
 * title and a solid dot, placed by its position within the markers' bounds; tapping it calls the marker
 * click listener, tapping the empty map the map click listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this::showMarkers);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(170, 211, 223));
        setOnClickListener(view -> map.click(centre()));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Hands the map over on the next turn of the main thread, as the real view does once it is ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private void showMarkers() {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.rgb(211, 47, 47));
            dot.setIntrinsicWidth((int) (10 * dp));
            dot.setIntrinsicHeight((int) (10 * dp));
            TextView label = new TextView(getContext());
            label.setText(marker.getTitle());
            label.setTextColor(Color.BLACK);
            label.setTextSize(11);
            label.setBackgroundColor(Color.WHITE);
            label.setPadding((int) (2 * dp), 0, (int) (4 * dp), 0);
            label.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
            label.setCompoundDrawablePadding((int) (2 * dp));
            label.setTag(marker);
            label.setOnClickListener(view -> map.click(marker));
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The markers' bounds; there must be a marker. */
    private LatLngBounds bounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : map.markers) builder.include(marker.getPosition());
        return builder.build();
    }

    private LatLng centre() {
        if (map.markers.isEmpty()) return new LatLng(0, 0);
        LatLngBounds box = bounds();
        return new LatLng((box.southwest.latitude + box.northeast.latitude) / 2, (box.southwest.longitude + box.northeast.longitude) / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map.markers.isEmpty()) return;
        LatLngBounds box = bounds();
        double south = box.southwest.latitude, west = box.southwest.longitude;
        double north = box.northeast.latitude, east = box.northeast.longitude;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker)) continue;
            LatLng position = ((Marker) child.getTag()).getPosition();
            double x = east > west ? (position.longitude - west) / (east - west) : 0.5;
            double y = north > south ? (north - position.latitude) / (north - south) : 0.5;
            int childLeft = (int) (x * Math.max(0, getWidth() - child.getMeasuredWidth()));
            int childTop = (int) (y * Math.max(0, getHeight() - child.getMeasuredHeight()));
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }
}

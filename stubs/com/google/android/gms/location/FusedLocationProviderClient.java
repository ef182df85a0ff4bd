/*
 * Stand-in for Play services' fused location client (README): it reports what the host's LocationManager
 * knows (GPS first, then the network), so a run sets the place through LocationManager. While updates are
 * on, it reports each new fix, and the last known place when they start and at each request interval.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
    private final Map<LocationCallback, Handler> handlers = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnown());
    }

    @SuppressWarnings("MissingPermission")
    private Location lastKnown() {
        for (String provider : PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) return location;
        }
        return null;
    }

    /** A new request for the same callback replaces the one before. */
    @SuppressWarnings("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        for (String provider : PROVIDERS) {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
        }
        Handler handler = new Handler(looper);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                Location location = lastKnown();
                if (location != null) listener.onLocationChanged(location);
                handler.postDelayed(this, request.getInterval());
            }
        };
        handlers.put(callback, handler);
        handler.post(report);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
        Handler handler = handlers.remove(callback);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        return Tasks.forResult(null);
    }
}

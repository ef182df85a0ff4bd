/* Stand-in for Play services location (README): how often location updates are wanted. */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    /**
     * Play services' create() starts at balanced-power priority, a one-hour interval and a
     * ten-minute fastest interval, so these defaults differ.
     */
    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 60_000;
    private long fastestInterval = 10_000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public LocationRequest setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }
}

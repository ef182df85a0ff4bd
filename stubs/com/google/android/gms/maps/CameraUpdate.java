/* Stand-in for Google Maps (README): where the camera is told to go, a point and zoom or bounds. */
package com.google.android.gms.maps;

public final class CameraUpdate {
    private final String description;

    CameraUpdate(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}

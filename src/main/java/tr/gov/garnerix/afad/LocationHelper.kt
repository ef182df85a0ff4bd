package tr.gov.garnerix.afad

import android.app.Activity
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import tr.gov.garnerix.afad.interfaces.LocationChangeListeners

/**
 * Reports the device's position to the listener every few seconds while updates are on.
 */
class LocationHelper(activity: Activity, private val listener: LocationChangeListeners) {
    private val client = LocationServices.getFusedLocationProviderClient(activity)

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.let { listener.onLocationChanged(it.latitude, it.longitude) }
        }
    }

    @Suppress("MissingPermission")
    fun startLocationUpdate() {
        val request = LocationRequest.create()
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        request.interval = 10_000
        request.fastestInterval = 5_000
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
    }

    fun removeLocationUpdate() {
        client.removeLocationUpdates(callback)
    }
}

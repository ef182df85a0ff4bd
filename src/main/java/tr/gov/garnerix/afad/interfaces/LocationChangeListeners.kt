/*
 * Callback that delivers a new position as latitude and longitude values.
 */
package tr.gov.garnerix.afad.interfaces

interface LocationChangeListeners {
    fun onLocationChanged(lat:Double, long:Double)
}

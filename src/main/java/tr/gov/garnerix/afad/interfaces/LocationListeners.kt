/*
 * Callback that reports whether a last-known-location request completed successfully.
 */
package tr.gov.garnerix.afad.interfaces

interface LocationListeners {
    fun onLastLocationCompleted(success: Boolean)
}

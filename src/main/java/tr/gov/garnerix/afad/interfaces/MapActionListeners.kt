/*
 * Map callbacks: a Boolean-returning handler for a marker tap identified by its title, and a
 * handler for plain map taps.
 */
package tr.gov.garnerix.afad.interfaces

interface MapActionListeners {
    fun onMarkerClicked(title: String):Boolean
    fun onMapClicked()
}

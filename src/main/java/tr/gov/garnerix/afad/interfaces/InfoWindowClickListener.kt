/*
 * Callbacks for taps on map info windows and on clustered marker items.
 */
package tr.gov.garnerix.afad.interfaces

import tr.gov.garnerix.afad.models.MapClusterItemModel

interface InfoWindowClickListener {
    fun infoWindowClick(title: String)
    fun clusterItemClick(item: MapClusterItemModel)
    fun clusterItemInfoWindowClick(item: MapClusterItemModel)
}

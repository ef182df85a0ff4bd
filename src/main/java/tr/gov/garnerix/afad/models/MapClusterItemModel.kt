/*
 * Map marker item for the clustering library. It stores its coordinates once as a LatLng, exposes
 * them through getPosition and the latitude and longitude accessors, and carries a title, an
 * optional type and an icon value.
 */
package tr.gov.garnerix.afad.models

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class MapClusterItemModel(lat: Double, lng: Double, private val title: String, val type: String?, val icon: Int) :
    ClusterItem {
    private val position: LatLng = LatLng(lat, lng)

    override fun getPosition(): LatLng {
        return position
    }

    val longitude: Double
        get() = position.longitude

    val latitude: Double
        get() = position.latitude

    override fun getTitle(): String {
        return title
    }

    override fun getSnippet(): String {
        return ""
    }
}

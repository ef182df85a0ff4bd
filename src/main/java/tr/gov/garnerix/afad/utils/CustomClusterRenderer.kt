/*
 * Replaces the default pin of each single map item with the drawable its MapClusterItemModel
 * names, and leaves cluster bubbles to DefaultClusterRenderer; a null clusterManager throws at
 * construction because of the !! assertion.
 */
package tr.gov.garnerix.afad.utils

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import tr.gov.garnerix.afad.models.MapClusterItemModel

/**
 * Draws each help centre with the icon of its type.
 */
class CustomClusterRenderer(context: Context, map: GoogleMap, clusterManager: ClusterManager<MapClusterItemModel>?) :
    DefaultClusterRenderer<MapClusterItemModel>(context, map, clusterManager!!) {

    /**
     * Runs for each item drawn alone, not inside a cluster.
     */
    override fun onBeforeClusterItemRendered(item: MapClusterItemModel, markerOptions: MarkerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromResource(item.icon))
    }
}

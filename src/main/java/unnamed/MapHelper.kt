/*
 * Wraps a Google Map shown in a MapView: it wires marker, map and info-window clicks to the
 * injected listeners, adds plain markers or a clustered set of items, and centres the camera on
 * the device's last known location. initMap must run first, because every other method uses map,
 * which is only assigned once getMapAsync calls back. Once setupCluster has run, the cluster
 * manager takes over marker clicks and camera-idle events, and the camera is no longer moved to
 * the single last location. Instead, it is fitted to a bounds built from the items plus
 * lastKnownLocation.
 */
package unnamed

import android.location.Location
import android.util.Log

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager

import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.interfaces.InfoWindowClickListener
import tr.gov.garnerix.afad.interfaces.LocationListeners
import tr.gov.garnerix.afad.interfaces.MapActionListeners
import tr.gov.garnerix.afad.models.MapClusterItemModel
import tr.gov.garnerix.afad.utils.CustomClusterRenderer

class MapHelper(private val activity: BaseActivity, private val mapActionListeners: MapActionListeners, private val locationListeners: LocationListeners, private val infoWindowClickListener: InfoWindowClickListener? = null) : GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Assigned only inside the getMapAsync callback. Any access before that throws, so callers can
     * check isMapInitialized first.
     */
    lateinit var map: GoogleMap

    /**
     * Null until setupCluster runs. moveCamera uses its presence to tell clustered mode from
     * single-location mode.
     */
    private var clusterManager: ClusterManager<MapClusterItemModel>? = null

    private val fusedLocationProviderClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)

    /**
     * Written by getLastLocation, possibly as null. getMapWithBound reads it to add the user's
     * position to the cluster bounds.
     */
    var lastKnownLocation: Location? = null

    //region Map Initialize Functions
    fun initMap(mapView: MapView) {
        // MapView requires its onCreate before getMapAsync. Passing null means no saved state is
        // restored.
        mapView.onCreate(null)
        mapView.getMapAsync {
            map = it
            map.setOnMarkerClickListener(this)
            map.setOnMapClickListener(this)
            // The info-window listener is only registered when a receiver exists, so taps on info
            // windows are ignored otherwise.
            if (infoWindowClickListener != null) {
                map.setOnInfoWindowClickListener(this)
            }
            MapsInitializer.initialize(activity.applicationContext)
            map.uiSettings.isMapToolbarEnabled = false
        }
    }

    fun isMapInitialized() = this::map.isInitialized
    //endregion

    //region Marker Add Functions
    fun addMarker(latLng: LatLng, title: String): Marker? {
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title(title)
        return map.addMarker(markerOptions)
    }

    var markerList = ArrayList<Marker>()
    //endregion

    fun clearMap() {
        map.clear()
        clusterManager?.clearItems()
    }

    //region Cluster Functions
    fun setupCluster(clusterItemList: ArrayList<MapClusterItemModel>) {
        // Needs map to be initialized. Calling this again replaces the previous manager, and its
        // items are not carried over.
        clusterManager = ClusterManager(activity.applicationContext, map)
        clusterManager?.renderer = CustomClusterRenderer(activity, map, clusterManager)

        clusterManager?.setOnClusterItemClickListener {
            infoWindowClickListener?.clusterItemClick(it)
            // Returning false lets the map's default marker behaviour, such as opening the info
            // window, still happen.
            false
        }

        clusterManager?.setOnClusterItemInfoWindowClickListener {
            infoWindowClickListener?.clusterItemInfoWindowClick(it)
        }

        map.setOnCameraIdleListener(clusterManager)
        // This replaces the listener set in initMap, so this class's onMarkerClick is no longer
        // called after clustering is set up.
        map.setOnMarkerClickListener(clusterManager)
        // Items are added right away, but fitting the camera and the first clustering wait until
        // the map has finished loading.
        map.setOnMapLoadedCallback {
            getMapWithBound(clusterItemList)
            clusterManager?.cluster()
        }
        for (item in clusterItemList) {
            addMarkerForCluster(item)
        }
    }

    private fun addMarkerForCluster(mapClusterItemModel: MapClusterItemModel) {
        clusterManager?.addItem(mapClusterItemModel)
    }

    //endregion

    //region Location Functions
    fun getLastLocation() {
        val locationResult = fusedLocationProviderClient.lastLocation
        // Binding the listener to the activity ties the callback to its lifecycle.
        // onLastLocationCompleted receives true only when a non-null location arrived.
        locationResult.addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) {
                val location = task.result
                lastKnownLocation = location
                if (location != null) {
                    // This step needs location permission to have been granted.
                    map.isMyLocationEnabled = true
                    moveCamera(LatLng(location.latitude, location.longitude))
                    locationListeners.onLastLocationCompleted(true)
                } else {
                    moveCamera(defaultLocation)
                    locationListeners.onLastLocationCompleted(false)
                }
            } else {
                Log.d(TAG, "Current location is null. Using defaults.")
                moveCamera(defaultLocation)
                locationListeners.onLastLocationCompleted(false)
            }
        }
    }

    private fun moveCamera(latLng: LatLng) {
        // In clustered mode the camera is left alone, since getMapWithBound frames the items
        // instead.
        if (clusterManager == null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM.toFloat()))
        }
    }

    private fun getMapWithBound(clusterItemList: ArrayList<MapClusterItemModel>) {
        // With no items and no known location there are no bounds to frame.
        if (clusterItemList.isEmpty() && lastKnownLocation == null) return
        val builder = LatLngBounds.Builder()
        // The user's position is only included if getLastLocation finished before the map-loaded
        // callback.
        if (lastKnownLocation != null) {
            builder.include(LatLng(lastKnownLocation?.latitude ?: 0.0, lastKnownLocation?.longitude ?: 0.0))
        }
        for (item in clusterItemList) {
            builder.include(LatLng(item.latitude, item.longitude))
        }
        val bounds = builder.build()
        // The 20 is the padding in pixels between the bounds and the map edges.
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 20)
        map.animateCamera(cameraUpdate)
    }
    //endregion

    //region Listeners
    override fun onMarkerClick(marker: Marker): Boolean {
        // A marker without a title is reported as an empty string. The listener's return value
        // decides whether the default click behaviour is suppressed.
        val title = marker.title ?: ""
        return mapActionListeners.onMarkerClicked(title)
    }

    override fun onMapClick(latLng: LatLng) {
        mapActionListeners.onMapClicked()
    }

    override fun onInfoWindowClick(marker: Marker) {
        marker.title?.let { infoWindowClickListener?.infoWindowClick(it) }
    }
    //endregion

    companion object {
        private const val DEFAULT_ZOOM = 15
        private val defaultLocation = LatLng(39.920685, 32.854235)
        private val TAG = "MapHelper"
    }
}

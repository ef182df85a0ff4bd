/*
 * Shows nearby aid points on an embedded map, lets the user filter them by category, and opens
 * walking or driving directions to the chosen one. On each resume the activity checks that a
 * location provider is on and that fine-location permission is granted, then asks MapHelper for
 * the last location. MapHelper's onLastLocationCompleted callback triggers the splashViewModel
 * request, and its LiveData result fills helpCenterLists. That list feeds both the category
 * dropdown (setSpinner) and the marker set (filterHelpCenters), which rebuilds clusterItemList.
 * Marker clicks store selectedClusterItem and reveal the navigation bar that navigateToHelpCenter
 * reads; map clicks and refiltering clear it.
 */
package tr.gov.garnerix.afad.ui.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.databinding.ActivityHelpCenterBinding
import tr.gov.garnerix.afad.interfaces.InfoWindowClickListener
import tr.gov.garnerix.afad.interfaces.LocationListeners
import tr.gov.garnerix.afad.interfaces.MapActionListeners
import tr.gov.garnerix.afad.models.MapClusterItemModel
import tr.gov.garnerix.afad.models.helpCenter.HelpCenterResultObject
import unnamed.MapHelper

/**
 * Yardım Merkezi ekranı
 */
class HelpCenterActivity : BaseActivity(), MapActionListeners, LocationListeners, InfoWindowClickListener {

    private lateinit var binding: ActivityHelpCenterBinding
    private lateinit var mapHelper: MapHelper
    /**
     * Milliseconds that onResume waits before checking location providers. It stays 0 until the
     * user taps through to location settings, then it is 2000 for every later resume.
     */
    private var locationCheckDelay = 0L
    /**
     * Keeps the system permission prompt to at most once per activity instance, so later resumes
     * after a denial don't prompt again.
     */
    private var locationPermissionIsRequested = false
    private var locationPermissionGranted = false
    /**
     * First dropdown entry. Selecting it, compared case-insensitively, shows every group.
     */
    private val ALL = "Tümü"
    /**
     * Stays null until the first successful response, so setSpinner and filterHelpCenters add
     * nothing from it before then.
     */
    private var helpCenterLists: List<HelpCenterResultObject>? = null
    private var locationManager: LocationManager? = null
    /**
     * Markers currently on the map. clusterItemClick looks the selection up here by title.
     */
    private var clusterItemList: ArrayList<MapClusterItemModel> = arrayListOf()
    private var selectedClusterItem: MapClusterItemModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)

        // MapHelper receives this activity for all four of its parameters.
        mapHelper = MapHelper(this, this, this, this)
        binding = ActivityHelpCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The map is initialised here, before any resume, so the isMapInitialized check in
        // updateLocationUI can pass.
        mapHelper.initMap(binding.helpCenterMap)
        setSupportActionBar(binding.toolbarMap)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbarMap.setNavigationOnClickListener {
            finish()
        }
        binding.helpCenterNavigateButton.setOnClickListener {
            navigateToHelpCenter()
        }
    }

    /**
     * Does nothing when no marker is selected. For example, with the car chip checked and a
     * selection at 37.0,38.0, the URI ends with destination=37.0,38.0&travelmode=driving.
     */
    private fun navigateToHelpCenter() {
        selectedClusterItem?.let {
            // Only the car chip gives driving mode; any other chip, or none, gives walking.
            val gmmIntentUri = if (binding.navigationChipGroup.checkedChipId == R.id.navigationCar) {
                Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${it.latitude},${it.longitude}&travelmode=driving")
            } else {
                Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${it.latitude},${it.longitude}&travelmode=walking")
            }
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            startActivity(mapIntent)
        }
    }

    /**
     * Adds one entry per group, so two groups with the same type produce duplicate entries, and a
     * null type becomes an empty entry. For example, "eczane" becomes "Eczane". Filtering
     * lowercases both sides, so this capitalisation still matches.
     */
    private fun setSpinner() {
        val categoryList = mutableListOf(ALL)
        helpCenterLists?.forEach { center ->
            categoryList.add(center.type?.replaceFirstChar { type ->
                type.titlecase()
            } ?: "")
        }

        val adapter = ArrayAdapter(this, R.layout.help_center_drop_down_item, categoryList)
        binding.autoCompleteHelpCenter.setAdapter(adapter)
        binding.autoCompleteHelpCenter.setOnItemClickListener { _, _, position, _ ->
            filterHelpCenters(adapter.getItem(position) ?: "")
        }
    }

    /**
     * Clears the selection and hides the navigation bar before redrawing, so the selection never
     * refers to a marker that was removed.
     */
    private fun filterHelpCenters(selectedCategory: String) {
        clusterItemList.clear()
        selectedClusterItem = null
        binding.mapNavigationBase.visibility = View.GONE
        mapHelper.clearMap()
        helpCenterLists?.let {
            it.forEach { result ->
                result.yardimYeriList?.let { list ->
                    for (center in list) {
                        // The filter matches on the group's type. For example, selecting "Eczane"
                        // keeps every center inside groups typed "eczane".
                        if (selectedCategory.lowercase() == ALL.lowercase() || selectedCategory.lowercase() == result.type?.lowercase()) {
                            // Food is the fallback icon for a null center type or one not listed
                            // below.
                            var resource = R.drawable.food
                            // The icon comes from each center's own type, which can differ from
                            // the group type used for filtering.
                            when (center?.type?.lowercase()) {
                                "eczane" -> {
                                    resource = R.drawable.pharmacy
                                }
                                "acil müdahale ünitesi" -> {
                                    resource = R.drawable.hospital
                                }
                                "hastane" -> {
                                    resource = R.drawable.hospital
                                }
                                "sahra mutfağı" -> {
                                    resource = R.drawable.food
                                }
                                "sahra hastanesi" -> {
                                    resource = R.drawable.hospital
                                }
                                "sahra eczanesi" -> {
                                    resource = R.drawable.pharmacy
                                }
                                "seyyar hastane" -> {
                                    resource = R.drawable.hospital
                                }
                                "afad sosyal market" -> {
                                    resource = R.drawable.market
                                }
                                "tır/konteyner eczane" -> {
                                    resource = R.drawable.pharmacy
                                }
                                "aşevi" -> {
                                    resource = R.drawable.food
                                }
                                "market" -> {
                                    resource = R.drawable.market
                                }
                            }
                            // A null coordinate falls back to 0.0 and a null name to an empty
                            // title.
                            clusterItemList.add(
                                MapClusterItemModel(
                                    center?.latitude?.toDouble() ?: 0.0,
                                    center?.longitude?.toDouble() ?: 0.0,
                                    center?.name ?: "",
                                    center?.type,
                                    resource
                                )
                            )
                        }
                    }
                }
            }
        }
        // Runs even when the list is empty, leaving the map cleared by clearMap above.
        mapHelper.setupCluster(clusterItemList)
    }

    override fun onResume() {
        super.onResume()
        // The embedded map view needs each activity lifecycle call forwarded to it, as here and in
        // the overrides below.
        binding.helpCenterMap.onResume()
        // Waits locationCheckDelay before checking. Location is requested only when both checks
        // pass; otherwise each check shows its own dialog or prompt and the chain stops for this
        // resume. The wait does not hold the main thread.
        lifecycleScope.launch {
            delay(locationCheckDelay)
            if (checkGpsServiceIsActive()) {
                if (checkLocationPermission()) {
                    updateLocationUI()
                    getDeviceLocation()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        binding.helpCenterMap.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.helpCenterMap.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.helpCenterMap.onLowMemory()
    }

    /**
     * Sends the request only when a last location is known. The observer is registered on every
     * call, and each non-null result rebuilds the dropdown and markers.
     */
    private fun getLocationCenters() {
        mapHelper.lastKnownLocation?.let {
            splashViewModel.helpCenter(it.latitude.toString(), it.longitude.toString())
        }
        splashViewModel.successHelpCenterLiveData.observe(this) {
            it?.resultObject?.let { centerLists ->
                helpCenterLists = centerLists
                setSpinner()

                // "tümü" equals ALL once both are lowercased, so the first load shows every
                // center.
                filterHelpCenters("tümü")
            }
        }
    }

    /**
     * Checks each provider separately, and an exception counts as that provider being disabled.
     */
    private fun checkGpsServiceIsActive(): Boolean {
        var gpsEnabled = false
        var networkEnabled = false
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            gpsEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ignored: Exception) {
        }
        try {
            networkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }
        // Either provider alone is enough to continue.
        if (!gpsEnabled && !networkEnabled) {
            showDialog(this, R.string.common_gps_alert_title, R.string.common_gps_alert, R.string.common_setting, {
                // The longer delay is set only when the user actually taps the settings button.
                locationCheckDelay = 2000L
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            })
            return false
        }
        return true
    }

    /**
     * Returns false both when it shows the prompt and when one was already shown. A grant arrives
     * later through onRequestPermissionsResult, which fetches the location itself.
     */
    private fun checkLocationPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            locationPermissionGranted = true
            return true
        } else {
            if (!locationPermissionIsRequested) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                )
                locationPermissionIsRequested = true
            }
        }
        return false
    }

    /**
     * Opens this app's system settings page, because the in-app prompt is not shown again after
     * the first request.
     */
    private fun locationPermissionDialog() {
        showDialog(
            this,
            R.string.common_gps_alert_title,
            R.string.location_permisson_alert,
            R.string.common_setting,
            {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resets the flag first, so an unknown request code leaves it false.
        locationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // An empty grantResults, as when the prompt is dismissed, counts as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted = true
                    getDeviceLocation()
                } else {
                    // The permission dialog is shown only when a provider is on; otherwise
                    // checkGpsServiceIsActive has already shown its own dialog.
                    if (checkGpsServiceIsActive()) {
                        locationPermissionDialog()
                    }
                }
            }
        }
    }

    private fun updateLocationUI() {
        if (mapHelper.isMapInitialized()) {
            try {
                // A SecurityException here, for instance if permission was revoked, is logged and
                // leaves the location layer unchanged.
                mapHelper.map.isMyLocationEnabled = locationPermissionGranted
            } catch (e: SecurityException) {
                Log.e("Exception: %s", e.message, e)
            }
        } else {
            Log.e("Location:", "map initialize not")
        }
    }

    private fun getDeviceLocation() {
        // Without permission, no location is requested, so no centers are loaded.
        if (locationPermissionGranted) {
            mapHelper.getLastLocation()
        }
    }

    override fun onLastLocationCompleted(success: Boolean) {
        // A failed lookup leaves the map empty. A retry happens only on the next resume.
        if (success) {
            getLocationCenters()
        }
    }

    override fun onMapClicked() {
        selectedClusterItem = null
        binding.mapNavigationBase.visibility = View.GONE
    }

    override fun clusterItemInfoWindowClick(mapClusterItemModel: MapClusterItemModel) {
        // "Yol Tarifi" navigates to selectedClusterItem, which clusterItemClick sets, not to the
        // model passed here.
        showGenericDialog(this, mapClusterItemModel.type ?: "Yardım Merkezi", mapClusterItemModel.title ?: "", "Yol Tarifi", {
            navigateToHelpCenter()
        }, "Kapat", {

        })
    }

    override fun clusterItemClick(mapClusterItemModel: MapClusterItemModel) {
        // Title and position pick the tapped item among same-named ones; first() throws if none
        // matches.
        selectedClusterItem = clusterItemList.first {
            it.title == mapClusterItemModel.title && it.position == mapClusterItemModel.position
        }
        binding.mapNavigationBase.visibility = View.VISIBLE
    }

    override fun onMarkerClicked(title: String): Boolean {
        return false
    }

    override fun infoWindowClick(title: String) {

    }

    companion object {
        private const val TAG = "HelpCenterActivity"
        /**
         * The request code that onRequestPermissionsResult matches to recognise the location
         * prompt's answer.
         */
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
    }

}

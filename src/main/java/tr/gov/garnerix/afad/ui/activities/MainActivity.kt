/*
 * Runs the main screen: a map that lists the nearest named places from a GeoJSON response once a
 * device location is known, plus emergency-call buttons and links to videos, profile and help.
 * Location starts in onResume, passes the location-service and permission checks, and goes to
 * mapHelper.getLastLocation. Its onLastLocationCompleted callback calls getNavigationList. The
 * GeoJSON observer set in onCreate then builds navList, places the markers and drives the status
 * banner through editMapMessage. An emergency call needs emergencyCallIsActive from the
 * initial-parameters response and the runtime permissions. It then launches EmergencyCallActivity
 * and retries the location report through sendFindMe until the server answers 200 or five sends
 * are made.
 */
package tr.gov.garnerix.afad.ui.activities

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View

import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tr.gov.garnerix.afad.PushTokenManager
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.base.BaseActivity
import tr.gov.garnerix.afad.chat.AfadService
import tr.gov.garnerix.afad.databinding.ActivityMainBinding
import tr.gov.garnerix.afad.events.PushTokenInsert
import tr.gov.garnerix.afad.extensions.centerPoint
import tr.gov.garnerix.afad.extensions.connectToWifi
import tr.gov.garnerix.afad.extensions.distanceTo
import tr.gov.garnerix.afad.extensions.getBooleanData
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.interfaces.LocationListeners
import tr.gov.garnerix.afad.interfaces.MapActionListeners
import tr.gov.garnerix.afad.ui.activities.profile.UserProfileActivity
import tr.gov.garnerix.afad.utils.ConnectivityReceiver

import unnamed.MapHelper
import unnamed.Navigation

/**
 * Implements MapActionListeners and LocationListeners so the MapHelper built in onCreate can
 * report map clicks, marker clicks and location results to the overrides below, and
 * ConnectivityReceiverListener for network changes.
 */
class MainActivity : BaseActivity(), MapActionListeners, LocationListeners,
    ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Banner states for editMapMessage: NOT_STARTED hides the banner, SEARCHING shows a spinner,
     * SUCCESS shows the selected-place message, and FAIL shows an error with a retry button.
     */
    enum class MapMessageType {
        NOT_STARTED, SEARCHING, SUCCESS, FAIL
    }

    /**
     * Stays false until the initial-parameters response reports active; emergencyCall refuses to
     * start a call while it is false.
     */
    private var emergencyCallIsActive: Boolean = false
    private var locationPermissionGranted = false
    /**
     * Set after the first runtime request, so checkLocationPermission asks only once per activity
     * instance; later resumes just hide the location button.
     */
    private var locationPermissionIsRequested = false
    private var locationManager: LocationManager? = null
    private lateinit var binding: ActivityMainBinding
    private lateinit var mapHelper: MapHelper

    private lateinit var connectivityReceiver: ConnectivityReceiver
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    /**
     * The place that the navigation panel and openGoogleMapsNavigationToB act on; marker clicks
     * set it, the nearest place is set automatically, and map clicks clear it.
     */
    private var selectedNavigation: Navigation? = null


    /**
     * Builds a high-importance channel with no launcher badge, a red light and vibration, and
     * registers it with the system NotificationManager; onCreate passes the id and name from
     * string resources.
     */
    private fun createChannel(channelId: String, channelName: String) {
        val notificationChannel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
            .apply {
                setShowBadge(false)
            }

        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        notificationChannel.description = "Genel Bildirimler"

        val notificationManager = getSystemService(
            NotificationManager::class.java
        )

        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Tag of the last pressed emergency button, parsed in emergencyCall; 0 means no button has
     * been chosen yet, and sendFindMe then skips sending.
     */
    private var locationType = 0
    /**
     * Counts the location reports sent in the current retry run; sendFindMe stops at 5, and a 200
     * response resets it to 0.
     */
    private var findMeSendCounter = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapHelper receives this activity for each of its first three arguments, so its map and
        // location callbacks come back to the overrides in this class.
        mapHelper = MapHelper(this, this, this, null)
        binding = ActivityMainBinding.inflate(layoutInflater)
        // The map is initialized against the binding's map view before the layout is attached.
        mapHelper.initMap(binding.mapView)
        setContentView(binding.root)

        // The two segments act as a pair of radio buttons: checking one unchecks the other and
        // swaps which panel is visible.
        binding.emergencySegment.isChecked = true
        binding.videoSegment.isChecked = false

        // A back press closes this activity together with the activities below it in the task,
        // instead of returning to them.
        onBackPressedDispatcher.addCallback {
            finishAffinity()
        }

        binding.videoSegment.setOnClickListener {
            binding.emergencySegment.isChecked = false
            binding.videoSegment.isChecked = true
            binding.emergencyCallBase.visibility = View.GONE
            binding.videoBase.visibility = View.VISIBLE
        }
        binding.emergencySegment.setOnClickListener {
            binding.emergencySegment.isChecked = true
            binding.videoSegment.isChecked = false
            binding.emergencyCallBase.visibility = View.VISIBLE
            binding.videoBase.visibility = View.GONE
        }

        // The banner starts hidden until a location search begins.
        editMapMessage(MapMessageType.NOT_STARTED)

        // Builds the place list from each GeoJSON response. Every feature with polygon coordinates
        // gives its center point, its distance from the last known location and its name, if the
        // name is not empty. With no known location the distance falls back to 0, so those places
        // sort first. Example: 14 features, 12 of them named; the 12 are sorted by ascending
        // distance, the nearest 10 are kept, each gets a marker, and the nearest is auto-selected.
        splashViewModel.successToplanmaAlanlariGeoJSONLiveData.observe(this) {
            it?.resultObject?.data?.features?.let {
                // Clearing the markers and the list first keeps a repeated response from adding
                // duplicate entries.
                mapHelper.markerList.clear()
                navList.clear()
                it.forEach {
                    it?.geometry?.polygonCoordianates?.let { point ->
                        point.centerPoint()?.let { latLng ->
                            val distance = mapHelper.lastKnownLocation?.distanceTo(
                                latLng.latitude,
                                latLng.longitude
                            )
                            it?.properties?.tesisAdi?.let { tesisAdi ->
                                if (tesisAdi.isNotEmpty()) {
                                    navList.add(Navigation(tesisAdi, latLng, distance ?: 0.0f))
                                }
                            }
                        }
                    }
                }
                // An empty result, or a response without features, shows the FAIL banner with its
                // retry button.
                if (navList.size > 0) {
                    if (navList.size > 1) {
                        navList.sortWith { t, t2 -> compareValues(t.distance, t2.distance) }
                    }

                    if (navList.size > 10) {
                        // Copied into a new ArrayList because subList returns only a view backed
                        // by the old list.
                        navList = ArrayList(navList.subList(0, 10))
                    }

                    // Only index 0 is added with autoSelect, so the nearest place opens the
                    // navigation panel and its info window.
                    navList.forEachIndexed { index, navigation ->
                        if (index == 0) {
                            addLocation(true, navigation, navigation.title)
                        } else {
                            addLocation(false, navigation, navigation.title)
                        }
                    }
                    editMapMessage(MapMessageType.SUCCESS)
                } else {
                    editMapMessage(MapMessageType.FAIL)
                }
            } ?: editMapMessage(MapMessageType.FAIL)
        }

        // Retry loop for the location report: a non-200 result code or a missing response sends
        // again through sendFindMe, which caps the run at 5 sends; a 200 resets the counter for
        // the next call.
        splashViewModel.successInsertFindMeLocationLiveData.observe(this) {
            it?.resultCode?.let { resultCode ->
                if (resultCode != 200) {
                    sendFindMe()
                } else {
                    findMeSendCounter = 0
                }
            } ?: sendFindMe()
        }

        binding.myLocation.setOnClickListener {
            getDeviceLocation()
        }

        binding.startNavigation.setOnClickListener {
            openGoogleMapsNavigationToB(it)
        }

        binding.videobutton.setOnClickListener {
            startActivity(Intent(this, EducationVideoListActivity::class.java))
        }

        // The profile label joins two stored preference values with a space.
        binding.profile.text =
            "${sharedPreferences.getData("a791345482d6tcaf20984a3c0olgf058")} ${sharedPreferences.getData("t791877482d6fuof27564a3c0bort058")}"
        binding.profile.setOnClickListener {
            startActivity(
                Intent(this, UserProfileActivity::class.java)
            )
        }

        // Result of the logout request made after an emergency call ends; it is only logged.
        splashViewModel.successJaltatiaLogoutLiveData.observe(this) {
            Log.d(TAG, "Jaltatia logout : $it")
        }

        // Registered during onCreate, before the activity starts, as the Activity Result API
        // requires; a refusal only shows a snackbar asking the user to allow notifications.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->

                if (!isGranted) {
                    Snackbar.make(
                        findViewById<View>(android.R.id.content).rootView,
                        R.string.bildirimlereIzinVerin, Snackbar.LENGTH_LONG
                    ).show()
                }
            }

        // The notification permission is only requested on API level 33 and above
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        val notificationChannelId = getString(R.string.default_notification_channel_id)
        val channelName = getString(R.string.default_notification_channel_name)
        createChannel(
            notificationChannelId,
            channelName
        )

        // Starts retrieval of the push token; a token posted as a PushTokenInsert event is
        // forwarded to the view model by onPushTokenInsert.
        PushTokenManager(this).getToken()

        connectivityReceiver = ConnectivityReceiver(this)
    }

    /**
     * Clicking the empty map drops the selection and hides the navigation panel.
     */
    override fun onMapClicked() {
        selectedNavigation = null
        binding.mapNavigationBase.visibility = View.GONE
    }

    /**
     * Finds the place by its marker title. With duplicate titles the first match wins, and an
     * unknown title leaves the selection unchanged. Returns false, so the click is not reported as
     * consumed.
     */
    override fun onMarkerClicked(title: String): Boolean {
        var filterList = navList.filter {
            it.title == title
        }
        if (filterList.isNotEmpty()) {
            selectedNavigation = filterList.first()
            binding.mapNavigationBase.visibility = View.VISIBLE
        }
        return false
    }

    /**
     * On loss of connectivity, sends the user to grant the modify-system-settings permission if
     * the app lacks it. Only when that permission is held does it offer a dialog to connect to
     * Wi-Fi. connectToWifi runs only on API 29 and above, so on older devices the connect button
     * just closes the dialog.
     */
    override fun onNetworkConnectionChange(isConnected: Boolean) {
        super.onNetworkConnectionChange(isConnected)
        if (!isConnected) {

            if (!Settings.System.canWrite(this)) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.setData(Uri.parse("package:$packageName"));
                startActivity(intent);
            } else {
                val dial = AlertDialog.Builder(this)
                dial.setTitle(getString(R.string.connect_wifi_text))
                dial.setPositiveButton(
                    getString(R.string.common_connect)
                ) { alert, _ ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        connectToWifi()
                    }
                    alert.dismiss()
                }

                dial.setNegativeButton(
                    getString(R.string.common_cancel)
                ) { alert, _ ->
                    alert.dismiss()
                }

                dial.create().show()
            }
        }
    }

    /**
     * Location callback from MapHelper: on success it shows the my-location button and starts the
     * place search only while no places are loaded, so later location updates do not fetch again.
     */
    override fun onLastLocationCompleted(success: Boolean) {
        if (success) {
            binding.myLocation.visibility = View.VISIBLE
            if (navList.isEmpty()) getNavigationList()
        } else {
            binding.myLocation.visibility = View.GONE
        }
    }

    /**
     * Re-enables the call buttons that were disabled before an emergency call was launched, and
     * registers for connectivity broadcasts until onPause. After locationCheckDelay ms it checks
     * location services and permission; when both pass, it enables the map location layer and
     * requests a location.
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()

        changeCallButtonClickable(true)

        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        lifecycleScope.launch {
            // locationCheckDelay is 0 until the user is sent to location settings; after that,
            // each resume waits 2000 ms, without holding the main thread, before checking.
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
        binding.mapView.onPause()
        // Registered again in onResume.
        unregisterReceiver(connectivityReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    private var locationCheckDelay = 0L
    /**
     * Returns true when either the GPS or the network provider is enabled, and a provider that
     * throws counts as disabled. When both are off, it shows a dialog whose settings button opens
     * location settings and raises locationCheckDelay for later resumes.
     */
    private fun checkGpsServiceIsActive(): Boolean {
        var gpsEnabled = false
        var networkEnabled = false
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

        try {
            gpsEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        try {
            networkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }

        if (!gpsEnabled && !networkEnabled) {
            showDialog(
                this,
                R.string.common_gps_alert_title,
                R.string.common_gps_alert,
                R.string.common_setting,
                {
                locationCheckDelay = 2000L
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            })
            return false
        }
        return true
    }

    /**
     * Returns true and shows the my-location button when fine location is granted. Otherwise it
     * requests the permission once per activity instance, hides the button and returns false; the
     * answer arrives in onRequestPermissionsResult.
     */
    private fun checkLocationPermission(): Boolean {
        val permission =
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

        if (permission == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true
            binding.myLocation.visibility = View.VISIBLE
            return true
        }
        if (!locationPermissionIsRequested) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )
            locationPermissionIsRequested = true
        }

        binding.myLocation.visibility = View.GONE
        return false
    }

    /**
     * Shown after a denied location request; its button opens this app's details page in system
     * settings, where the permission can be granted by hand.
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

    /**
     * Resets the granted flag, then sets it only for a granted fine-location result, in which case
     * a location is requested. On denial the settings dialog appears only when location services
     * are on; when they are off, checkGpsServiceIsActive shows its own dialog instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        locationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted = true
                getDeviceLocation()
            } else {
                if (checkGpsServiceIsActive()) {
                    locationPermissionDialog()
                }
            }
        }
    }

    /**
     * Turns the map's my-location layer on or off to match locationPermissionGranted. Turning it
     * off also clears lastKnownLocation, so getNavigationList then shows FAIL. A SecurityException
     * is logged, and nothing happens until the map is initialized.
     */
    private fun updateLocationUI() {
        if (mapHelper.isMapInitialized()) {
            try {
                if (locationPermissionGranted) {
                    mapHelper.map.isMyLocationEnabled = true
                    binding.myLocation.visibility = View.VISIBLE
                } else {
                    mapHelper.map.isMyLocationEnabled = false
                    binding.myLocation.visibility = View.GONE
                    mapHelper.lastKnownLocation = null
                }
            } catch (e: SecurityException) {
                Log.e("Exception: %s", e.message, e)
            }
        } else {
            Log.e("Location:", "map initialize not")
        }
    }

    /**
     * Asks MapHelper only when permission is held; the result comes back through
     * onLastLocationCompleted.
     */
    private fun getDeviceLocation() {
        if (locationPermissionGranted) {
            mapHelper.getLastLocation()
        }
    }

    /**
     * Places without coordinates are skipped, and a missing title becomes an empty marker title.
     * With autoSelect the place becomes selectedNavigation and its marker's info window opens.
     */
    private fun addLocation(autoSelect: Boolean, navigation: Navigation, title: String?) {
        navigation.latLng?.let {
            mapHelper.addMarker(it, title ?: "")?.let { marker ->
                if (autoSelect) {
                    selectedNavigation = navigation
                    binding.mapNavigationBase.visibility = View.VISIBLE
                    marker.showInfoWindow()
                }
            }
        }
    }

    /**
     * Clears emergencyCallIsActive, then sends the last location, a stored boolean flag and the
     * stored identity number (an empty string when absent) to the view model. The response
     * observer sets the flag from resultObject.active and falls back to false when it is missing.
     * Needs lastKnownLocation, which getNavigationList checks before calling this method.
     */
    private fun getInitialParameters() {
        emergencyCallIsActive = false

        var jsonObject = HashMap<String, Any>()

        jsonObject["latitude"] = mapHelper.lastKnownLocation!!.latitude
        jsonObject["longitude"] = mapHelper.lastKnownLocation!!.longitude
        jsonObject["storeAccount"] =
            sharedPreferences.getBooleanData("a791887482d6fcaf27864a3c0boka058")

        sharedPreferences.getData("702f91ab9fea153bcb528bf99f4b744f")?.let { identityNumber ->
            jsonObject["identityNumber"] = identityNumber
        } ?: run { jsonObject["identityNumber"] = "" }

        splashViewModel.initialParametersRequest(jsonObject)
        splashViewModel.initialParametersResponseLiveData.observe(this) {
            it?.resultObject?.active?.let { active ->
                emergencyCallIsActive = active
            }
                ?: run {
                    emergencyCallIsActive = false
                }
        }
    }

    /**
     * Places from the latest GeoJSON response, sorted by distance and capped at 10;
     * onMarkerClicked matches marker titles against this list.
     */
    private var navList: ArrayList<Navigation> = ArrayList<Navigation>()

    /**
     * With no known location it shows FAIL at once. Otherwise it shows SEARCHING, refreshes the
     * emergency-call parameters and requests places around the location; the GeoJSON observer in
     * onCreate handles the answer.
     */
    private fun getNavigationList() {
        mapHelper.lastKnownLocation?.let {
            editMapMessage(MapMessageType.SEARCHING)
            getInitialParameters()
            splashViewModel.toplanmaAlanlariGeoJSONRequest(
                it.latitude.toString(),
                it.longitude.toString()
            )
        } ?: editMapMessage(MapMessageType.FAIL)
    }

    /**
     * Sets every banner view for the given state. The close button is reset to hiding the banner
     * on every call, so only the FAIL state, which replaces that listener afterwards, turns it
     * into a retry.
     */
    private fun editMapMessage(editMapMessageType: MapMessageType) {
        binding.mapMessageClose.setOnClickListener {
            binding.mapMessageBase.visibility = View.GONE
        }
        when (editMapMessageType) {
            MapMessageType.NOT_STARTED -> {
                binding.mapMessageBase.visibility = View.GONE
            }
            MapMessageType.SEARCHING -> {
                binding.mapMessageBase.visibility = View.VISIBLE
                binding.mapNavigationBase.visibility = View.GONE
                binding.mapMessageLeft.visibility = View.VISIBLE
                binding.mapMessageProgress.visibility = View.VISIBLE
                binding.mapMessageError.visibility = View.GONE
                binding.mapMessageClose.visibility = View.GONE
                binding.mapMessageClose.setImageResource(R.drawable.close)
                binding.mapMessageText.text = getString(R.string.main_navigation_list_search)
            }
            MapMessageType.SUCCESS -> {
                binding.mapMessageBase.visibility = View.VISIBLE
                binding.mapNavigationBase.visibility = View.VISIBLE
                binding.mapMessageLeft.visibility = View.GONE
                binding.mapMessageProgress.visibility = View.GONE
                binding.mapMessageError.visibility = View.GONE
                binding.mapMessageClose.visibility = View.VISIBLE
                binding.mapMessageClose.setImageResource(R.drawable.close)
                binding.mapMessageText.text = getString(R.string.main_navigation_list_selected)
            }
            MapMessageType.FAIL -> {
                binding.mapMessageBase.visibility = View.VISIBLE
                binding.mapNavigationBase.visibility = View.GONE
                binding.mapMessageLeft.visibility = View.VISIBLE
                binding.mapMessageProgress.visibility = View.GONE
                binding.mapMessageError.visibility = View.VISIBLE
                binding.mapMessageClose.visibility = View.VISIBLE
                binding.mapMessageClose.setImageResource(R.drawable.refresh)
                binding.mapMessageText.text = getString(R.string.main_navigation_list_error)
                binding.mapMessageClose.setOnClickListener {
                    // Retry shows SEARCHING at once; getNavigationList then keeps that state or
                    // switches to FAIL when no location is known.
                    editMapMessage(MapMessageType.SEARCHING)
                    getNavigationList()
                }
            }
        }
    }

    /**
     * Opens a maps directions URL to the selected place: by car when the car chip is checked, on
     * foot otherwise.
     */
    fun openGoogleMapsNavigationToB(view: View) {
        val gmmIntentUri =
            if (binding.navigationChipGroup.checkedChipId == R.id.navigationCar) {
                "https://www.google.com/maps/dir/?api=1&destination=${selectedNavigation?.latLng?.latitude},${selectedNavigation?.latLng?.longitude}&travelmode=driving".toUri()
            } else {
                "https://www.google.com/maps/dir/?api=1&destination=${selectedNavigation?.latLng?.latitude},${selectedNavigation?.latLng?.longitude}&travelmode=walking".toUri()
            }
        startActivity(Intent(Intent.ACTION_VIEW, gmmIntentUri))
    }

    /**
     * Sends the last location with the chosen type and counts the send. Example: in a run of
     * failures, sends go out at counters 0, 1, 2, 3 and 4; the sixth call sees 5, resets the
     * counter to 0 and stops, so at most five requests go out per run. It also stops when no
     * location is known or no type has been chosen.
     */
    private fun sendFindMe() {
        if (mapHelper.lastKnownLocation == null || locationType == 0 || findMeSendCounter >= 5) {
            findMeSendCounter = 0
            return
        }
        splashViewModel.insertFindMeLocationRequest(
            locationType,
            mapHelper.lastKnownLocation?.latitude.toString(),
            mapHelper.lastKnownLocation?.longitude.toString()
        )
        findMeSendCounter++
    }

    /**
     * The buttons are disabled just before the call screen launches and re-enabled in onResume, so
     * a second tap cannot start another call in between.
     */
    fun changeCallButtonClickable(clickable: Boolean) {
        binding.callButton1.isClickable = clickable
        binding.callButton2.isClickable = clickable
        binding.callButton3.isClickable = clickable
        binding.callButton4.isClickable = clickable
        binding.callButton5.isClickable = clickable
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts. When the call
     * screen returns RESULT_OK with non-empty sessionId and server extras, it requests a logout
     * for that session and stops AfadService; other results leave the service running.
     */
    private val startForResultEmergencyCall =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data!!.getStringExtra("sessionId")?.let { sessionId ->
                    if (sessionId.isNotEmpty()) {
                        result.data!!.getStringExtra("server")?.let { server ->
                            if (server.isNotEmpty()) {
                                splashViewModel.jaltatiaLogoutRequest(server, sessionId)
                                stopService(Intent(this, AfadService::class.java))
                            }
                        }
                    }
                }
            }
        }

    /**
     * Needs emergencyCallIsActive; without it only an explanatory dialog is shown. Otherwise the
     * pressed button's tag gives the location type, the location report is sent, and the runtime
     * permissions are checked through Dexter.
     */
    fun emergencyCall(view: View) {
        if (!emergencyCallIsActive) {
            showDialogWithoutCancel(
                this,
                R.string.emergency_call_location_title,
                R.string.emergency_call_location_message,
                R.string.common_ok
            ) {
                // ignore
            }
            return
        }
        // The button's tag must be a numeric string.
        locationType = (view.tag as String).toInt()
        sendFindMe()
        var permissionList = ArrayList<String>()
        permissionList.add(Manifest.permission.RECORD_AUDIO)
        permissionList.add(Manifest.permission.READ_PHONE_STATE)
        // Bluetooth connect and scan are runtime permissions only from API 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN)

        }
        Dexter.withContext(this)
            .withPermissions(
                permissionList
            ).withListener(object : MultiplePermissionsListener {
                // When all permissions are granted, it opens EmergencyCallActivity with the type
                // and, for types 3 to 6, a matching message string; any other type sends no
                // message. Any refusal shows the settings dialog instead.
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    report?.let {
                        if (report.areAllPermissionsGranted()) {
                            val intent = Intent(this@MainActivity, EmergencyCallActivity::class.java)

                            when (locationType) {
                                3 -> {
                                    intent.putExtra(
                                        "emergencyCallMessage",
                                        getString(R.string.yaraliyim)
                                    )
                                }
                                4 -> {
                                    intent.putExtra(
                                        "emergencyCallMessage",
                                        getString(R.string.enkaz_altinda)
                                    )
                                }
                                5 -> {
                                    intent.putExtra(
                                        "emergencyCallMessage",
                                        getString(R.string.kayboldum)
                                    )
                                }
                                6 -> {
                                    intent.putExtra(
                                        "emergencyCallMessage",
                                        getString(R.string.yakin_ulasamiyor)
                                    )
                                }
                            }

                            intent.putExtra("locationType", locationType)
                            changeCallButtonClickable(false)
                            startForResultEmergencyCall.launch(intent)
                        } else {
                            audioAndPhoneStatePermissions()
                        }
                    }
                }

                // Continues the request without showing an explanation first.
                override fun onPermissionRationaleShouldBeShown(
                    requests: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Explains that the call permissions are needed; its button opens this app's details page in
     * system settings.
     */
    private fun audioAndPhoneStatePermissions() {
        showDialog(
            this,
            R.string.common_call_alert_title,
            R.string.call_permisson_alert,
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

    /**
     * Opens the volunteer application page in a browser.
     */
    fun openVolunteerForm(view: View) {
        val browserIntent = Intent(
            Intent.ACTION_VIEW,
            "https://www.turkiye.gov.tr/afad-gonulluluk-basvurusu-ve-takibi".toUri()
        )
        startActivity(browserIntent)
    }

    fun openHelpCenter(view: View) {
        startActivity(
            Intent(
                this,
                HelpCenterActivity::class.java
            )
        )
    }

    /**
     * EventBus delivers this event on the main thread, and the token goes to the view model for
     * checking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushTokenInsert(event: PushTokenInsert) {
        splashViewModel.checkNotificationToken(event.token)
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Request code that onRequestPermissionsResult matches for the fine-location request.
         */
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
        private const val DEFAULT_ZOOM = 15
    }

}

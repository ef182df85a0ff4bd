/*
 * Checks the main screen and the screens it opens for a logged-in user with a saved name. Most
 * tests start from the splash screen, which routes that user to MainActivity. The place comes from
 * placeDevice or the shadow LocationManager, server traffic is watched through the backend's log
 * lines, and intents handed to other apps are read from host.openedElsewhere. Push messages are
 * given to the messaging service directly, and connectivity changes arrive as CONNECTIVITY_ACTION
 * broadcasts over a shadowed network state.
 */
package tr.gov.garnerix.afad.ui.activities

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.fcm.NotificationOnClickReceiver
import tr.gov.garnerix.afad.fcm.PushNotificationHelper
import tr.gov.garnerix.afad.host.JobTest
import tr.gov.garnerix.afad.utils.ConnectivityReceiver

/** J7–J14: the main screen and what it opens, for a user logged in at Kızılay, Ankara. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest : JobTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logInWithName() {
        logIn("5320000002", "10000000146", "01/02/1990")
        // Two name parts, which j12 finds joined by a space on the main screen.
        prefs.saveData("a791345482d6tcaf20984a3c0olgf058", "Ayşe")
        prefs.saveData("t791877482d6fuof27564a3c0bort058", "Yılmaz")
    }

    private fun main(): MainActivity {
        host.launch(SplashActivity::class.java)
        // Returns MainActivity once the splash screen has routed the logged-in user there.
        return host.runUntilStarted(MainActivity::class.java)
    }

    @Test
    fun j7j8NearestAssemblyAreaIsSelectedAndItsDirectionsOpenByCarOrOnFoot() {
        // Kızılay, Ankara: the backend's assembly areas near this point decide which one is
        // selected.
        host.placeDevice(39.9208, 32.8541)
        val main = main()
        assertTrue(host.runUntil { host.texts().contains("En yakın toplanma alanı seçildi.") })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mapNavigationBase).visibility)
        host.click(R.id.startNavigation)
        main.findViewById<ChipGroup>(R.id.navigationChipGroup).check(R.id.navigationWalk)
        host.click(R.id.startNavigation)
        // The first start uses the default driving chip; after the walking chip is checked, the
        // second start opens walking directions, so two intents are awaited.
        host.runUntil { host.openedElsewhere.size == 2 }
        // Güvenpark, the nearest of the backend's areas, by the centre of its polygon
        assertEquals(listOf("https://www.google.com/maps/dir/?api=1&destination=39.9199,32.853&travelmode=driving",
            "https://www.google.com/maps/dir/?api=1&destination=39.9199,32.853&travelmode=walking"),
            host.openedElsewhere.map { it.dataString })
    }

    @Test
    fun j7WithNoAreaNearbyTheSearchFailsAndOffersARetry() {
        // A place with no assembly area in the backend's data.
        host.placeDevice(36.0, 30.0)
        main()
        backend.awaitLine("POST /toplanmaAlanlariGeoJSON")
        assertTrue(host.runUntil { host.texts().contains("Toplanma alanları bulunamadı.") })
        host.click(R.id.mapMessageClose)
        // Closing the message starts a new search, seen as a second toplanmaAlanlariGeoJSON
        // request, which fails the same way.
        backend.awaitLine("POST /toplanmaAlanlariGeoJSON")
        assertTrue(host.runUntil { host.texts().contains("Toplanma alanları bulunamadı.") })
    }

    @Test
    fun j9AnEmergencyButtonReportsTheLocationAndOpensTheCallWithItsTypeAndMessage() {
        host.placeDevice(39.9208, 32.8541)
        main()
        backend.awaitLine("POST /getInitialParameters -> 200")
        host.runUntil(1000) { false }
        host.click(R.id.callButton1)
        backend.awaitLine("POST /insertDeviceLocation -> 200")
        // callButton1 first reports the device location, then opens the call with location type 3
        // and the button's message.
        val call = host.runUntilStarted(EmergencyCallActivity::class.java)
        assertEquals(3, call.intent.getIntExtra("locationType", 0))
        assertEquals("Yaralıyım", call.intent.getStringExtra("emergencyCallMessage"))
    }

    @Test
    fun j9AFailedLocationReportIsSentAgainAtMostFiveTimes() {
        host.placeDevice(39.9208, 32.8541)
        main()
        backend.awaitLine("POST /getInitialParameters -> 200")
        host.runUntil(500) { false }
        // An expired token makes each insertDeviceLocation request get a 401.
        prefs.saveData("807e3bca0feb418e63cf0a5023147fa9", "expired")
        host.click(R.id.callButton2)
        // the call screen covers the main screen, whose retries go on once it is back
        host.runUntilStarted(EmergencyCallActivity::class.java).finish()
        var reports = 0
        host.runUntil(6000) { reports += backend.count("POST /insertDeviceLocation -> 401", 50); false }
        // The predicate is always false, so runUntil runs the full six seconds while the 401 lines
        // are summed; exactly five arrive, no more.
        assertEquals(5, reports)
    }

    @Test
    fun j9WithoutCallsAvailableTheButtonExplains() {
        host.placeDevice(39.9208, 32.8541)
        main()
        host.click(R.id.callButton5)
        // callButton5 shows the unavailable text rather than opening a call screen.
        assertTrue(host.runUntil { host.texts().contains("acil çağrı hizmeti şu anda kullanılamıyor") })
    }

    @Test
    fun j10ThePushTokenIsRegisteredAndAPushIsShownAsANotificationOpeningTheApp() {
        main()
        backend.awaitLine("POST /insertOrUpdateDeviceToken -> 200")
        // The push token is sent to the backend and, once that succeeds, saved in preferences.
        assertTrue(host.runUntil { prefs.getData("e146878485d3fuog57564a3c7nhyt169") != null })

        val service = Robolectric.setupService(PushNotificationHelper::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.notification.title", "Deprem")
            putString("gcm.notification.body", "Toplanma alanına gidiniz")
        }))
        // A notification-only message passed straight to onMessageReceived becomes a single system
        // notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("afad_default_channel", notification.channelId)
        // It is posted on the default channel, and tapping it goes through
        // NotificationOnClickReceiver.
        assertEquals(NotificationOnClickReceiver::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun j11BackOnTheMainScreenLocationIsCheckedAgainAfterTheSettingsWaitAndOneReceiverListens() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val main = main()
        assertTrue(host.runUntil { host.tap("Ayarlar") })
        host.runUntil { host.openedElsewhere.isNotEmpty() }
        // With both providers off, the main screen asks for location, and tapping "Ayarlar" hands
        // the location source settings to another app.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.openedElsewhere.single().action)
        main.findViewById<View>(R.id.videobutton).performClick()
        host.runUntilStarted(EducationVideoListActivity::class.java)
        host.click(R.id.button)
        // Opening the video list and closing it again brings main back, resuming it once more.
        assertTrue(host.runUntil { host.current === main })
        // The wait after the settings runs while the screen is live, then the check asks again.
        assertFalse(host.texts().contains("Konum Kapalı"))
        // The repeated location check comes only after the wait, within five seconds of returning.
        assertTrue(host.runUntil(5_000) { host.texts().contains("Konum Kapalı") })
        // Though main resumed more than once, exactly one ConnectivityReceiver is registered.
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.broadcastReceiver is ConnectivityReceiver })
    }

    @Test
    fun j11LosingTheConnectionAsksForTheSettingsOrOffersWifi() {
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // At first the app may not write system settings.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        main()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        host.runUntil { host.openedElsewhere.isNotEmpty() }
        // A null active network plus the connectivity broadcast means the connection is lost;
        // without write-settings permission the app sends the user to grant it.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, host.openedElsewhere.single().action)

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Once the permission is allowed, the same broadcast offers joining a Wi-Fi network
        // instead.
        assertTrue(host.runUntil { host.texts().contains("Wi-Fi ağına bağlanmak ister misiniz?") })
    }

    @Test
    fun j12PanelsAndLinks() {
        val main = main()
        assertTrue(host.texts().contains("Ayşe Yılmaz"))
        host.click(R.id.videoSegment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.videoBase).visibility)
        // The video and emergency segments switch which panel is visible.
        assertEquals(View.GONE, main.findViewById<View>(R.id.emergencyCallBase).visibility)
        host.click(R.id.emergencySegment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emergencyCallBase).visibility)
        host.click(R.id.webLink)
        host.runUntil { host.openedElsewhere.isNotEmpty() }
        assertEquals("https://www.turkiye.gov.tr/afad-gonulluluk-basvurusu-ve-takibi", host.openedElsewhere.single().dataString)
        // Clicks go to main's own views even while another screen has started above it; each must
        // start its own activity.
        main.findViewById<View>(R.id.videobutton).performClick()
        host.runUntilStarted(EducationVideoListActivity::class.java)
        main.findViewById<View>(R.id.helpCenter).performClick()
        host.runUntilStarted(HelpCenterActivity::class.java)
        main.findViewById<View>(R.id.profile).performClick()
        host.runUntilStarted(tr.gov.garnerix.afad.ui.activities.profile.UserProfileActivity::class.java)
    }

    @Test
    fun j13HelpCentresNearbyByCategoryWithDirections() {
        host.placeDevice(39.9208, 32.8541)
        main().findViewById<View>(R.id.helpCenter).performClick()
        val centres = host.runUntilStarted(HelpCenterActivity::class.java)
        val dropdown = centres.findViewById<MaterialAutoCompleteTextView>(R.id.autoCompleteHelpCenter)
        // Categories load after the screen opens. Once the list holds more than one entry it is
        // compared in full, starting with the all-categories entry.
        assertTrue(host.runUntil { (dropdown.adapter?.count ?: 0) > 1 })
        assertEquals(listOf("Tümü", "Eczane", "Aşevi", "Hastane", "AFAD Sosyal Market"),
            (0 until dropdown.adapter.count).map { dropdown.adapter.getItem(it) })
        // Tapping a nearby pharmacy's shown name selects it and shows the navigation bar; its
        // directions default to driving.
        assertTrue(host.runUntil { host.tap("Kızılay Eczanesi") })
        assertEquals(View.VISIBLE, centres.findViewById<View>(R.id.mapNavigationBase).visibility)
        host.click(R.id.helpCenterNavigateButton)
        host.runUntil { host.openedElsewhere.isNotEmpty() }
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=39.9212,32.8549&travelmode=driving",
            host.openedElsewhere.single().dataString)
    }

    @Test
    fun j14EducationVideosOpenAndClose() {
        val videos = host.launch(EducationVideoListActivity::class.java)
        val list = videos.findViewById<RecyclerView>(R.id.recyclerView)
        // All 75 videos are listed.
        assertEquals(75, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.runUntil { host.openedElsewhere.isNotEmpty() }
        // A row opens its link in another app, and the screen's button finishes the list.
        assertTrue(host.openedElsewhere.single().dataString!!.startsWith("http"))
        host.click(R.id.button)
        assertTrue(videos.isFinishing)
    }
}

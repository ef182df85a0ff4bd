/*
 * Drives the app from SplashActivity through Host against the backend that JobTest provides, and
 * checks where a launch leads in three states: nothing stored, stored credentials, and a backend
 * whose minimum Android version is raised to 31. Each test waits on started activities, on-screen
 * texts or the intents opened outside the app, not on fixed sleeps.
 */
package tr.gov.garnerix.afad.ui.activities

import android.app.AlarmManager
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tr.gov.garnerix.afad.host.BackendProcess
import tr.gov.garnerix.afad.host.JobTest

/** J1: the start gate, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest : JobTest() {
    @Test
    fun freshInstallGoesFromTheLauncherToPhoneRegistrationWithTheTutorialOverIt() {
        host.launch(SplashActivity::class.java)
        // With nothing stored, the splash leads to phone registration, and the tutorial is started
        // on top of it with tutorialType 1, while the profile's tutorial entry in ProfileJobsTest
        // passes 0.
        host.runUntilStarted(PhoneRegistrationActivity::class.java)
        val tutorial = host.runUntilStarted(TutorialActivity::class.java)
        assertEquals(1, tutorial.intent.getIntExtra("tutorialType", 0))
    }

    @Test
    fun storedCredentialsLogInAutomaticallyAndSetTheTokenRefreshAlarm() {
        logIn("5320000001", "30000000318", "30/11/2001")
        host.launch(SplashActivity::class.java)
        host.runUntilStarted(MainActivity::class.java)
        // single() fails unless exactly one alarm is scheduled, and its repeat interval of
        // 3,240,000 ms is 54 minutes.
        val alarm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(3240_000L, alarm.interval)
    }

    @Test
    fun aServerMinimumAboveTheAppsVersionForcesAnUpdate() {
        // The shared backend is closed so that one started with androidMinVersion=31 can take its
        // place, and the finally block puts a default backend back in the field whether the test
        // passes or fails.
        backend.close()
        try {
            BackendProcess("-DandroidMinVersion=31").use {
                        host.launch(SplashActivity::class.java)
                assertTrue(host.runUntil { host.texts().contains("yeni sürümü yüklemeniz gerekiyor") })
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
                // Only the dialog's negative button sends the user to the store, and the wait ends
                // once an intent has left the app.
                host.runUntil { host.openedElsewhere.isNotEmpty() }
                val store = host.openedElsewhere.single()
                assertEquals(Intent.ACTION_VIEW, store.action)
                assertEquals("market://details?id=tr.gov.garnerix.afad", store.dataString)
            }
        } finally {
            backend = BackendProcess()
        }
    }
}

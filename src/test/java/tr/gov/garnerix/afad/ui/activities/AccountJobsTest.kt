/*
 * Drives registration screen by screen through the shared host: phone entry, the SMS code check,
 * identity entry, the tutorial pages and the token refresh. Each test starts its screen directly
 * and reads results from the intents of started activities, the texts on screen and the app's
 * preferences. Codes come from the backend process, and each test uses its own phone number. Tests
 * that open the phone screen first finish the tutorial that opens above it, so host.current is the
 * phone screen again.
 */
package tr.gov.garnerix.afad.ui.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.host.JobTest
import tr.gov.garnerix.afad.utils.AuthTokenBroadcastReceiver

/** J2–J6: registration, the tutorial and the token refresh, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : JobTest() {

    @Test
    fun j2PhoneNumberIsFormattedGatedByTheTermsAndSentPlain() {
        host.launch(PhoneRegistrationActivity::class.java)
        // The phone screen starts the tutorial above itself. Finishing it makes the phone screen
        // host.current again, which type and click then act on.
        host.runUntilStarted(TutorialActivity::class.java).finish()
        host.type(R.id.phoneNumber, "5321112233")
        // Ten raw digits come back grouped as "(532) 111 22 33", so the field formats the number
        // as it is typed.
        assertEquals("(532) 111 22 33", host.current.findViewById<EditText>(R.id.phoneNumber).text.toString())
        // The send button stays disabled until the terms box is checked; the click on the box is
        // what lets the next click send.
        assertFalse(host.current.findViewById<View>(R.id.sendCode).isEnabled)
        host.click(R.id.checkBox)
        host.click(R.id.sendCode)
        val verification = host.runUntilStarted(VerificationCodeActivity::class.java)
        // The next screen gets the digits without the formatting, plus a duration of 3, which the
        // countdown shows as 03:00.
        assertEquals("5321112233", verification.intent.getStringExtra("phoneNumber"))
        assertEquals(3, verification.intent.getIntExtra("keyVerificationDuration", 0))
    }

    @Test
    fun j2ARefusedNumberShowsTheError() {
        host.launch(PhoneRegistrationActivity::class.java)
        host.runUntilStarted(TutorialActivity::class.java).finish()
        host.type(R.id.phoneNumber, "4321112233")
        host.click(R.id.checkBox)
        host.click(R.id.sendCode)
        // The backend refuses this number. The error shows as screen text, so runUntil polls the
        // texts until it appears or the wait ends.
        assertTrue(host.runUntil { host.texts().contains("Telefon numarası kaydedilemedi") })
    }

    @Test
    fun j3TheCodeIsCheckedAndLeadsToIdentityRegistration() {
        // Asks the backend for this phone's code, the same code that the verification screen must
        // then be given.
        val code = backend.requestCode("5321112244")
        host.launch(VerificationCodeActivity::class.java, Intent().putExtra("phoneNumber", "5321112244").putExtra("keyVerificationDuration", 3))
        assertTrue(host.texts().contains("03:00"))
        // Picks a code sure to be wrong: if the backend's code is 000000 the test types 111111,
        // otherwise it types 000000.
        host.type(R.id.code, if (code == "000000") "111111" else "000000")
        host.click(R.id.verify)
        assertTrue(host.runUntil { host.texts().contains("Doğrulama kodu hatalı") })
        // setText replaces the wrong entry rather than adding to it, so the second verify sends
        // exactly the backend's code.
        host.current.findViewById<EditText>(R.id.code).setText(code)
        host.click(R.id.verify)
        val registration = host.runUntilStarted(UserRegistrationActivity::class.java)
        // Identity registration receives the phone and the checked code; j4 later finds that code
        // saved under the code key.
        assertEquals("5321112244", registration.intent.getStringExtra("phoneNumber"))
        assertEquals(code, registration.intent.getStringExtra("code"))
    }

    @Test
    fun j3AnEndedCountdownSaysSoAndStopsVerifying() {
        // A duration of 0 ends the countdown at once, so the expiry text shows and verify is
        // disabled without anything being typed.
        host.launch(VerificationCodeActivity::class.java, Intent().putExtra("phoneNumber", "5321112255").putExtra("keyVerificationDuration", 0))
        assertTrue(host.runUntil { host.texts().contains("Kodun süresi doldu") })
        assertFalse(host.current.findViewById<View>(R.id.verify).isEnabled)
    }

    /** Identity registration for the phone, reached through its SMS code; returns the code. */
    private fun identityRegistration(phone: String): String {
        val code = backend.requestCode(phone)
        host.launch(VerificationCodeActivity::class.java, Intent().putExtra("phoneNumber", phone).putExtra("keyVerificationDuration", 3))
        host.type(R.id.code, code)
        host.click(R.id.verify)
        // Returns only once the registration screen has started, so callers can type into its
        // fields through host.current.
        host.runUntilStarted(UserRegistrationActivity::class.java)
        return code
    }

    @Test
    fun j4IdentityRegistrationStoresTheProfileAndOpensTheMainScreen() {
        val code = identityRegistration("5321112266")
        host.type(R.id.identityNumber, "2000000029")
        // A ten-digit identity leaves register disabled; the eleven-digit one typed next enables
        // it.
        assertFalse(host.current.findViewById<View>(R.id.register).isEnabled)
        host.type(R.id.identityNumber, "20000000292")
        host.type(R.id.register_birthDate, "15071985")
        // Eight birth-date digits come back as dd/MM/yyyy with slashes added.
        assertEquals("15/07/1985", host.current.findViewById<EditText>(R.id.register_birthDate).text.toString())
        host.click(R.id.register)
        host.runUntilStarted(MainActivity::class.java)
        // Only after MainActivity has started are the saves read. The identity goes under the same
        // key logIn uses, a name comes from the backend's answer, and the SMS code is stored.
        assertEquals("20000000292", prefs.getData("702f91ab9fea153bcb528bf99f4b744f"))
        assertEquals("Mehmet", prefs.getData("a791345482d6tcaf20984a3c0olgf058"))
        assertEquals(code, prefs.getData("018483a49ef0735068f4d97ceca3539a"))
    }

    @Test
    fun j4AnIdentityThatDoesNotMatchThePeopleIsRefused() {
        identityRegistration("5321112277")
        host.type(R.id.identityNumber, "10000000146")
        host.type(R.id.register_birthDate, "02031990")
        host.click(R.id.register)
        // The backend does not accept this identity and birth date together. The refusal shows and
        // nothing is stored under the identity key.
        assertTrue(host.runUntil { host.texts().contains("Kimlik bilgileri doğrulanamadı") })
        assertNull(prefs.getData("702f91ab9fea153bcb528bf99f4b744f"))
    }

    @Test
    fun j5TutorialPagesWithDotsAndCloses() {
        val signup = host.launch(TutorialActivity::class.java, Intent().putExtra("tutorialType", 1))
        val pager = signup.findViewById<ViewPager>(R.id.tutorial_viewPager)
        val dots = signup.findViewById<LinearLayout>(R.id.tutorial_dots_base)
        // Type 1 builds four pages, one dot each, and hides the previous button on the first page.
        assertEquals(4, dots.childCount)
        assertEquals(View.INVISIBLE, signup.findViewById<View>(R.id.previous_tutorial).visibility)
        host.click(R.id.next_tutorial)
        assertEquals(1, pager.currentItem)
        // After next, the pager is on page 1 and that page's dot shows the enabled drawable;
        // createdFromResId names the resource the drawable was made from.
        assertEquals(R.drawable.tutorial_dot_enable, shadowOf((dots.getChildAt(1) as ImageView).drawable).createdFromResId)
        host.click(R.id.previous_tutorial)
        assertEquals(0, pager.currentItem)
        // Type 1 closes through its toolbar menu item, so the item's action is run on the menu
        // directly.
        signup.findViewById<Toolbar>(R.id.tutorial_toolbar).menu.performIdentifierAction(R.id.close_tutorial, 0)
        assertTrue(signup.isFinishing)

        val guide = host.launch(TutorialActivity::class.java, Intent().putExtra("tutorialType", 0))
        assertEquals(3, guide.findViewById<LinearLayout>(R.id.tutorial_dots_base).childCount)
        val toolbar = guide.findViewById<Toolbar>(R.id.tutorial_toolbar)
        // Type 0 has three pages and no menu items. It closes through the toolbar's only
        // ImageButton, the navigation button, which is found among the toolbar's children.
        assertEquals(0, toolbar.menu.size())
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun j6TheAlarmRefreshesTheTokenAndARefusedLoginSignsOut() {
        logIn("5321112288", "10000000146", "01/02/1990")
        // A known value under the token key lets the refresh be seen as a change.
        prefs.saveData("807e3bca0feb418e63cf0a5023147fa9", "old")
        host.launch(PhoneRegistrationActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        // An explicit broadcast to AuthTokenBroadcastReceiver runs the token refresh at once.
        app.sendBroadcast(Intent(app, AuthTokenBroadcastReceiver::class.java))
        assertTrue(host.runUntil { prefs.getData("807e3bca0feb418e63cf0a5023147fa9") != "old" })

        prefs.saveData("018483a49ef0735068f4d97ceca3539a", "wrong")
        app.sendBroadcast(Intent(app, AuthTokenBroadcastReceiver::class.java))
        // With a code the backend does not know, the refresh's login is refused. The app restarts
        // at the splash screen and drops the identity that logIn stored.
        host.runUntilStarted(SplashActivity::class.java)
        assertNull(prefs.getData("702f91ab9fea153bcb528bf99f4b744f"))
    }
}

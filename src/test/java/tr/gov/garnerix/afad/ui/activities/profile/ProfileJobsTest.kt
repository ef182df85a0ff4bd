/*
 * Walks the profile screens of a user logged in through JobTest: the profile list and where each
 * entry leads, the profile information form, adding, editing and deleting relatives with their
 * checks and limit, and deleting the account. profile() brings the app from the splash to
 * UserProfileActivity and waits for the profile request. tap() lays out the list before clicking
 * so that its rows exist. Failures are provoked by storing 'expired' under the key that j19 reads
 * as the token, and they are checked through on-screen texts and the preferences.
 */
package tr.gov.garnerix.afad.ui.activities.profile

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.extensions.getData
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.host.JobTest
import tr.gov.garnerix.afad.models.user.UserRelative
import tr.gov.garnerix.afad.ui.activities.MainActivity
import tr.gov.garnerix.afad.ui.activities.SplashActivity
import tr.gov.garnerix.afad.ui.activities.TutorialActivity

/** J15–J19: the profile, reached from the main screen of a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : JobTest() {

    @Before
    fun logInWithAnOldName() {
        logIn("5320000003", "20000000292", "15/07/1985")
        // The number saved here is what j16 expects in the phone number field.
        prefs.saveData("e791335182d6fcbf27864d3c0beba109", "5320000003")
        // 'Eski' is seeded so that j15 can see the profile request replace it with 'Mehmet'.
        prefs.saveData("a791345482d6tcaf20984a3c0olgf058", "Eski")
    }

    private fun profile(): UserProfileActivity {
        host.launch(SplashActivity::class.java)
        host.runUntilStarted(MainActivity::class.java)
        host.click(R.id.profile)
        val profile = host.runUntilStarted(UserProfileActivity::class.java)
        // Waits for the backend to log the profile detail request, then lets the app run for 500
        // more before the list is used.
        backend.awaitLine("POST /getSipCallUserDetailMobile -> 200")
        host.runUntil(500) { false }
        return profile
    }

    private fun tap(profile: UserProfileActivity, position: Int) {
        val list = profile.findViewById<RecyclerView>(R.id.profileRecyclerView)
        // A RecyclerView has view holders only for rows it has laid out, so the list is measured
        // and laid out 1080 wide and 4000 tall, letting rows down to position 8, which j19 taps,
        // be found.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun j15TheProfileListsItsItemsAndRoutesEach() {
        val profile = profile()
        assertTrue(host.texts().contains("Profil Bilgileri\nKimlik ve iletişim bilgileriniz"))
        assertEquals("Mehmet", prefs.getData("a791345482d6tcaf20984a3c0olgf058"))
        // Position 1 opens the information screen with the name the backend returned, not the
        // seeded one.
        tap(profile, 1)
        assertEquals("Mehmet", host.runUntilStarted(ProfileInformationActivity::class.java).intent.getStringExtra("name"))
        tap(profile, 2)
        assertEquals(5, host.runUntilStarted(RelativeListActivity::class.java).intent.getIntExtra("relativeLimit", 0))
        // Position 4 starts the tutorial with tutorialType 0, unlike the 1 used for a fresh
        // install in StartTest.
        tap(profile, 4)
        assertEquals(0, host.runUntilStarted(TutorialActivity::class.java).intent.getIntExtra("tutorialType", 1))
        // Positions 5 and 6 leave the app, in that order, for a YouTube URI and a web page.
        tap(profile, 5)
        tap(profile, 6)
        host.runUntil { host.openedElsewhere.size == 2 }
        assertEquals(listOf("vnd.youtube:mCPcrxO0VFI", "https://www.112.gov.tr/afad-acil-mobil-uygulamasi"),
            host.openedElsewhere.map { it.dataString })
    }

    @Test
    fun j16ProfileInformationShowsTheUserAndTheStoredNumbers() {
        prefs.saveData("702f91ab9fea153bcb528bf99f4b744f", "20000000292")
        val info = host.launch(ProfileInformationActivity::class.java, Intent().putExtra("name", "Mehmet").putExtra("lastName", "Kaya"))
        assertEquals(listOf("Mehmet", "Kaya", "20000000292", "5320000003"),
            listOf(R.id.name, R.id.lastName, R.id.identityNumber, R.id.phoneNumber).map { info.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun j17j18RelativesAreAddedEditedAndDeletedWithChecksAndTheListGoesBack() {
        val profile = profile()
        tap(profile, 2)
        val relatives = host.runUntilStarted(RelativeListActivity::class.java)
        // A freshly loaded profile has no relatives, so the list starts with its empty message
        // shown.
        assertEquals(View.VISIBLE, relatives.findViewById<View>(R.id.emptyMessage).visibility)
        shadowOf(relatives).clickMenuItem(R.id.insert)
        val editor = host.runUntilStarted(EditRelativeActivity::class.java)
        // The editor for a new relative hides the delete button.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.delete).visibility)
        host.type(R.id.name, "Fatma")
        shadowOf(editor).clickMenuItem(R.id.save)
        // Saving with only a name filled in is refused with the message that all fields must be
        // filled.
        assertTrue(host.runUntil { host.texts().contains("Tüm alanları doldurunuz.") })
        host.type(R.id.lastName, "Kaya")
        host.type(R.id.type, "Anne")
        // A five-digit number is rejected, while the ten-digit one below is accepted.
        host.type(R.id.phoneNumber, "53212")
        shadowOf(editor).clickMenuItem(R.id.save)
        assertTrue(host.runUntil { host.texts().contains("Geçerli bir telefon numarası giriniz.") })
        host.type(R.id.phoneNumber, "5321234567")
        shadowOf(editor).clickMenuItem(R.id.save)
        // A valid save closes the editor, and the new name appears in the list, which then hides
        // its empty message.
        assertTrue(host.runUntil { editor.isFinishing && host.texts().contains("Fatma") })
        assertEquals(View.GONE, relatives.findViewById<View>(R.id.emptyMessage).visibility)

        val list = relatives.findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val update = host.runUntilStarted(EditRelativeActivity::class.java)
        assertEquals("Fatma", update.findViewById<EditText>(R.id.name).text.toString())
        // Set on the field directly, because the editor opened for row 0 already holds Fatma.
        update.findViewById<EditText>(R.id.name).setText("Ayten")
        shadowOf(update).clickMenuItem(R.id.save)
        assertTrue(host.runUntil { update.isFinishing && host.texts().contains("Ayten") })

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val delete = host.runUntilStarted(EditRelativeActivity::class.java)
        // Delete, shown for an existing relative, closes the editor and leaves the list empty
        // again.
        host.click(R.id.delete)
        assertTrue(host.runUntil { delete.isFinishing && relatives.findViewById<View>(R.id.emptyMessage).visibility == View.VISIBLE })
        relatives.onBackPressedDispatcher.onBackPressed()
        assertTrue(relatives.isFinishing)
        // Back returns the list as the result under the key list, now holding no relatives.
        assertEquals(0, shadowOf(relatives).resultIntent.getParcelableArrayListExtra<UserRelative>("list")!!.size)
    }

    @Test
    fun j17TheLimitStopsAddingAndAFailedSaveSaysSo() {
        val relative = UserRelative().apply { guid = "g"; name = "Ali"; surName = "Kaya"; relativeType = "Baba"; phoneNumber = "5321234567" }
        // Started with one relative and a limit of 1, so the insert item is refused with the limit
        // message.
        val relatives = host.launch(RelativeListActivity::class.java,
            Intent().putParcelableArrayListExtra("list", arrayListOf(relative)).putExtra("relativeLimit", 1))
        shadowOf(relatives).clickMenuItem(R.id.insert)
        assertTrue(host.runUntil { host.texts().contains("En fazla 1 yakın ekleyebilirsiniz.") })

        // With the value under the token key replaced by 'expired', saving a complete relative
        // ends with the failure message.
        prefs.saveData("807e3bca0feb418e63cf0a5023147fa9", "expired")
        val editor = host.launch(EditRelativeActivity::class.java)
        listOf(R.id.name to "Ali", R.id.lastName to "Kaya", R.id.type to "Baba", R.id.phoneNumber to "5321234567").forEach { (id, text) -> host.type(id, text) }
        shadowOf(editor).clickMenuItem(R.id.save)
        assertTrue(host.runUntil { host.texts().contains("İşlem başarısız oldu") })
    }

    @Test
    fun j19DeletingTheAccountSignsOutOnlyWhenTheBackendRemovedIt() {
        val profile = profile()
        val token = prefs.getData("807e3bca0feb418e63cf0a5023147fa9")!!
        // The first delete runs with 'expired' in place of the token, so the failure text shows
        // and the stored identity number stays.
        prefs.saveData("807e3bca0feb418e63cf0a5023147fa9", "expired")
        tap(profile, 8)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(host.runUntil { host.texts().contains("Hesap silinemedi.") })
        assertEquals("20000000292", prefs.getData("702f91ab9fea153bcb528bf99f4b744f"))

        // With the real token back, the delete succeeds: a second SplashActivity is counted, the
        // first having come from profile(), the identity number is cleared and the backend logs
        // the removal.
        prefs.saveData("807e3bca0feb418e63cf0a5023147fa9", token)
        tap(profile, 8)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(host.runUntil { host.started.count { it is SplashActivity } == 2 })
        assertNull(prefs.getData("702f91ab9fea153bcb528bf99f4b744f"))
        backend.awaitLine("POST /removeSipCallUser -> 200")
    }
}

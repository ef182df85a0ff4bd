/*
 * Runs emergency calls end to end for a user logged in at Kızılay. The main screen's button opens
 * EmergencyCallActivity, the app's chat logs in to the chat server, and a ChatAgent on that server
 * answers as the operator. Call-state events are invoked on the activity directly. EventBus
 * carries the chat's connection event, caught by a subscriber object, and the interaction creation
 * failure. Most tests reach an answered call through call(), and tearDown unregisters the
 * subscriber and closes the agent after each test.
 */
package tr.gov.garnerix.afad.ui.activities

import com.jaltatia.ocs.Services.Work.Enums.InteractionError
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.events.ChatConnectedEvent
import tr.gov.garnerix.afad.events.InterActionCreateFail
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.host.ChatAgent
import tr.gov.garnerix.afad.host.JobTest

/** J20–J26: the emergency call from the main screen, with the chat on the chat server (stubs/xmpp/start). */
@RunWith(RobolectricTestRunner::class)
class EmergencyCallJobsTest : JobTest() {
    /**
     * A new agent for each test. send addresses the user by identity at localhost, and receive
     * returns the next line the app's chat sent it.
     */
    private val agent = ChatAgent()

    @Before
    fun logInAtKizilay() {
        // The identity here is the one the agent addresses as 30000000318@localhost, and the place
        // is Kızılay, from which the call reports its location.
        logIn("5320000004", "30000000318", "30/11/2001")
        host.placeDevice(39.9208, 32.8541)
    }

    /** Whether the app's chat has logged in to the chat server. */
    private val chat = object {
        // Set by EventBus delivery and read by runUntil's polling; @Volatile makes the write
        // visible whichever thread delivers the event.
        @Volatile var connected = false

        @Subscribe
        fun onChatConnected(event: ChatConnectedEvent) {
            // Only a connected event sets the flag, and nothing clears it, so it records that the
            // chat has logged in at least once.
            if (event.connected) connected = true
        }
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(chat)
        agent.close()
    }

    /** From the launcher to an answered call, started with the main screen's first button. */
    private fun call(): EmergencyCallActivity {
        host.launch(SplashActivity::class.java)
        host.runUntilStarted(MainActivity::class.java)
        // Call buttons are pressed only after getInitialParameters has been answered and another
        // half second has run, as in the main screen's tests.
        backend.awaitLine("POST /getInitialParameters -> 200")
        host.runUntil(500) { false }
        // Registered before the click so that the connection event posted while the call starts is
        // caught.
        EventBus.getDefault().register(chat)
        host.click(R.id.callButton1)
        val call = host.runUntilStarted(EmergencyCallActivity::class.java)
        // Ready means the session text says the conversation started and the chat has logged in;
        // checking only one leaves the chat steps racing the other.
        assertTrue(host.runUntil { call.findViewById<TextView>(R.id.sessionState).text == "Görüşme başladı" && chat.connected })
        return call
    }

    @Test
    fun j20j21TheCallIsAnsweredAndTheChatRunsWithTheAgent() {
        val players = ArrayList<MediaPlayer>()
        // Collects every MediaPlayer the app creates, so the last one can be checked once the call
        // is answered.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val call = call()
        // The ringback, stopped when the call became active, plays again when the far end rings; a
        // player used in a state it does not allow throws, as on a device.
        shadowOf(players.last()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT)
        // The remote-alerting event is invoked directly; the ringback must play again without
        // tripping the invalid-state assertion.
        call.onInteractionRemoteAlerting()
        assertTrue(players.last().isPlaying)
        // The chat runs in a started service, found by class name in the host's service map.
        assertTrue(host.services.containsKey("tr.gov.garnerix.afad.chat.AfadService"))
        agent.send("30000000318@localhost", "AFAD, dinliyorum.")
        assertTrue(host.runUntil { host.texts().contains("AFAD, dinliyorum.") })
        // After the agent's first line, the app's first chat line to the agent is the pressed
        // button's message.
        assertEquals("Yaralıyım", agent.receive())
        assertTrue(call.findViewById<View>(R.id.sendMessage).isEnabled)
        host.type(R.id.messageText, "Ayağım kırık")
        host.click(R.id.sendMessage)
        // A typed message reaches the agent and also shows in the app's own list.
        assertEquals("Ayağım kırık", agent.receive())
        assertTrue(host.runUntil { host.texts().contains("Ayağım kırık") })
        agent.send("30000000318@localhost", "Ekip yolda.")
        assertTrue(host.runUntil { host.texts().contains("Ekip yolda.") })
    }

    @Test
    fun j22ASuggestionIsFilteredPickedAndSent() {
        val call = call()
        agent.send("30000000318@localhost", "AFAD, dinliyorum.")
        assertTrue(host.runUntil { host.texts().contains("AFAD, dinliyorum.") })
        assertEquals("Yaralıyım", agent.receive())
        // The suggestion button opens the panel with twelve suggestions, and typing filters them
        // to one.
        host.click(R.id.suggestion)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.suggestionBase).visibility)
        assertTrue(host.texts().contains("12 öneri"))
        host.type(R.id.messageText, "Yangın")
        assertTrue(host.texts().contains("1 öneri"))
        val suggestions = call.findViewById<RecyclerView>(R.id.suggestionRV)
        // Lets the RecyclerView lay out the filtered row, without which
        // findViewHolderForAdapterPosition would return null.
        host.runUntil(300) { false }
        suggestions.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("", call.findViewById<TextView>(R.id.messageText).text.toString())
        // Picking the row sends its full text, clears the field and hides the panel.
        assertEquals("Yangın var.", agent.receive())
        assertEquals(View.GONE, call.findViewById<View>(R.id.suggestionBase).visibility)
    }

    @Test
    fun j23MuteAndUnmuteFollowTheInteraction() {
        val call = call()
        // Each mute click flips the label between "Sesi Aç" and "Sessiz".
        host.click(R.id.mute)
        assertTrue(host.texts().contains("Sesi Aç"))
        host.click(R.id.mute)
        assertTrue(host.texts().contains("Sessiz"))
    }

    @Test
    fun j24TheCallReportsItsLocationAtEachIntervalAlsoStandingStill() {
        call()
        var reports = 0
        // Counts are summed over the polls. Two successful insertSipCallLocation reports within 12
        // s, with the device never moved, show the reports follow the interval.
        assertTrue(host.runUntil(12_000) { reports += backend.count("POST /insertSipCallLocation -> 200", 50); reports >= 2 })
    }

    @Test
    fun j25HangingUpReturnsTheResultToTheMainScreen() {
        val call = call()
        // Back goes through the dispatcher, which asks for confirmation in an AlertDialog whose
        // positive button is "Bitir".
        call.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Bitir", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The screen texts become the failure message if the activity never finishes.
        assertTrue(host.texts(), host.runUntil { call.isFinishing })
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(call).resultCode)
        // The main screen receives RESULT_OK with the chat server's host under "server".
        assertEquals("localhost", shadowOf(call).resultIntent.getStringExtra("server"))
    }

    @Test
    fun j25TheRemoteEndClosesTheCall() {
        val call = call()
        // The remote hang-up is invoked directly. The activity shows the ended text in a dialog,
        // and that dialog's positive button finishes the screen.
        call.onInteractionEnded()
        assertTrue(host.runUntil { host.texts().contains("Görüşme sonlandırıldı.") })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(host.runUntil { call.isFinishing })
    }

    @Test
    fun j26APrepareOrTokenFailureOffersARetry() {
        host.launch(SplashActivity::class.java)
        host.runUntilStarted(MainActivity::class.java)
        backend.awaitLine("POST /getInitialParameters -> 200")
        host.runUntil(500) { false }
        // The working token is kept for the retry. An expired one makes the call's preparation
        // fail and offers a retry in a dialog.
        val token = prefs.getString("807e3bca0feb418e63cf0a5023147fa9", null)
        prefs.saveData("807e3bca0feb418e63cf0a5023147fa9", "expired")
        host.click(R.id.callButton1)
        host.runUntilStarted(EmergencyCallActivity::class.java)
        assertTrue(host.runUntil { host.texts().contains("Acil çağrı hizmetine şu anda ulaşılamıyor.") })

        prefs.saveData("807e3bca0feb418e63cf0a5023147fa9", token!!)
        // For the retry, the token is valid but the identity is one the backend answers with 403
        // at the token request, which gives a different error.
        prefs.saveData("702f91ab9fea153bcb528bf99f4b744f", "99999999999")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Gives the retry three seconds to run before waiting for the 403 line.
        host.runUntil(3000) { false }
        backend.awaitLine("POST /avayatest/auth/token -> 403")
        assertTrue(host.runUntil { host.texts().contains("Çağrı başlatılamadı.") })
    }

    @Test
    fun j26AFailedOrUncreatedInteractionIsReported() {
        val call = call()
        // A failure with SERVICE_UNAVAILABLE is invoked directly and shows as "Başarısız".
        call.onInteractionFailed(InteractionError.SERVICE_UNAVAILABLE)
        assertTrue(host.runUntil { host.texts().contains("Başarısız") })
        // A creation-failure event posted on the default EventBus closes the call screen.
        EventBus.getDefault().post(InterActionCreateFail(true))
        assertTrue(host.runUntil { call.isFinishing })
    }
}

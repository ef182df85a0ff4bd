/*
 * Starts SuggestionsActivity and BluetoothCommunicationActivity directly through a Host of its own
 * and checks them from outside. A suggestion pick is checked through an EventBus subscriber, and
 * the Bluetooth chat through the byte streams of fake paired devices. The chat test reads what the
 * app writes to the device line by line and feeds a reply into the device's input, so each
 * assertion follows the order in which the app talks to the box.
 */
package tr.gov.garnerix.afad.ui.activities

import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tr.gov.garnerix.afad.AfadApplication
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.events.SuggestionClickEvent
import tr.gov.garnerix.afad.extensions.saveData
import tr.gov.garnerix.afad.host.Host
import tr.gov.garnerix.afad.ui.viewModels.SplashViewModel

/** J27, J28: the two screens nothing in the app starts, started directly. */
@RunWith(RobolectricTestRunner::class)
class UnroutedScreensTest {
    private val host = Host()

    @After
    fun tearDown() = host.shutDown()

    /**
     * Records the suggestion of the last SuggestionClickEvent it receives, and it gets events only
     * while registered on the default EventBus.
     */
    private val picked = object {
        var suggestion: String? = null

        @Subscribe
        fun onSuggestionClick(event: SuggestionClickEvent) {
            suggestion = event.suggestion
        }
    }

    @Test
    fun j27APickedSuggestionIsPostedAndTheScreenCloses() {
        EventBus.getDefault().register(picked)
        try {
            val screen = host.launch(SuggestionsActivity::class.java)
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(12, list.adapter!!.itemCount)
            // Position 1 of the 12 suggestions is the same text that the chat test later sends
            // from its own suggestion list.
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            assertEquals("Enkaz altındayım.", picked.suggestion)
            assertTrue(screen.isFinishing)
        } finally {
            // Unregistered even when an assertion fails, since the default EventBus outlives this
            // test.
            EventBus.getDefault().unregister(picked)
        }
    }

    @Test
    fun j28TheBluetoothChatFindsTheAfadDeviceAndTalksInItsFrames() {
        val app = RuntimeEnvironment.getApplication() as AfadApplication
        // The number stored here reappears as the last field of the location frame below.
        app.viewModelFactory.create(SplashViewModel::class.java).sharedPreferences.saveData("702f91ab9fea153bcb528bf99f4b744f", "10000000146")
        host.grantPermissions()
        host.placeDevice(39.9208, 32.8541)
        host.pairBluetooth("telefon")
        // Only the device named afad-kutu is expected to be found, and its output is what the test
        // reads.
        val link = host.pairBluetooth("afad-kutu")
        val sent = link.outputStreamSink.bufferedReader()
        val lines = ArrayList<String>()
        /** The lines sent to the box from the first, once there are count of them; the app runs meanwhile. */
        fun sentLines(count: Int): List<String> {
            // Each poll drains every complete line already waiting, so lines keeps all frames in
            // order and a call can ask for more lines than have been seen so far.
            assertTrue(host.runUntil(20_000) { while (sent.ready()) lines.add(sent.readLine()); lines.size >= count })
            return lines.take(count)
        }

        val screen = host.launch(BluetoothCommunicationActivity::class.java)
        assertEquals(listOf("ATZ"), sentLines(1))
        // The screen stays live while the box gets ready: the result shows only after the wait.
        assertFalse(host.texts().contains("AFAD cihazı bulundu."))
        assertTrue(host.runUntil(20_000) { host.texts().contains("AFAD cihazı bulundu.") })
        // The frame is 38 characters, 11 for the prefix and 27 for 32.8541/39.9208/10000000146,
        // padded with 23 '#' to 61, and the coordinates come in the reverse of the order given to
        // placeDevice.
        val location = "AT+TRANS=0:32.8541/39.9208/10000000146".padEnd(61, '#')
        // The three lines after ATZ are the same location frame.
        assertEquals(List(3) { location }, sentLines(4).drop(1))

        // A reply from the box, whose text after IN_DATA:0: is what the screen is expected to
        // show.
        link.inputStreamFeeder.write("IN_DATA:0:Ekip geliyor\n".toByteArray())
        assertTrue(host.runUntil { host.texts().contains("Ekip geliyor") })

        host.type(R.id.messageText, "Su lazım")
        host.click(R.id.sendMessage)
        // A typed message goes out as three identical frames, here 19 characters of text padded
        // with 42 '#'.
        assertEquals(List(3) { "AT+TRANS=0:Su lazım".padEnd(61, '#') }, sentLines(7).drop(4))

        host.click(R.id.suggestion)
        // With a condition that never holds, this only lets the app run until the 300 limit, so
        // the suggestion list has time to appear before it is tapped.
        host.runUntil(300) { false }
        screen.findViewById<RecyclerView>(R.id.suggestionRV).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(List(3) { "AT+TRANS=0:Enkaz altındayım.".padEnd(61, '#') }, sentLines(10).drop(7))
    }

    @Test
    fun j28WithoutTheAfadDeviceAPickedSuggestionSendsNothing() {
        host.grantPermissions()
        host.pairBluetooth("telefon")
        val screen = host.launch(BluetoothCommunicationActivity::class.java)
        assertTrue(host.runUntil { host.texts().contains("AFAD cihazı bulunamadı.") })
        host.type(R.id.messageText, "Yangın")
        host.runUntil(300) { false }
        screen.findViewById<RecyclerView>(R.id.suggestionRV).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // With no device found, the message list never gets an adapter, so the picked suggestion
        // was neither sent nor shown.
        assertNull(screen.findViewById<RecyclerView>(R.id.bluetoothMessageList).adapter)
    }
}

package tr.gov.garnerix.afad.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManager
import java.io.File
import kotlin.concurrent.thread
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBluetoothSocket
import tr.gov.garnerix.afad.ui.activities.SplashActivity

/**
 * The start command's host (README): launches the launcher activity as Android would, lets the
 * program run, and writes a PNG of each screen it reaches, with the texts it shows, under
 * target/screens. The device's place is AFAD_LOCATION ("lat,lng"); the
 * permissions the app asks for are granted, as a user would. The app's preferences are kept in
 * target/device between runs, as a device keeps them. AFAD_STEPS holds what a user and the device
 * do, step by step (README: "type", "click", "sms", "back", "tap", "push", "notification", "offline",
 * "online", "alarm", "open", "wait", "bluetooth", "receive"). Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartHost {
    private val out = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shots = 0
    private val host = Host()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val device = File("target/device/shared_prefs")
        val prefs = File(app.dataDir, "shared_prefs").apply { mkdirs() }
        device.listFiles()?.forEach { it.copyTo(File(prefs, it.name), overwrite = true) }
        host.grantPermissions()
        System.getenv("AFAD_LOCATION")?.split(",")?.let { (lat, lng) -> host.placeDevice(lat.toDouble(), lng.toDouble()) }
        var shown: Pair<Activity, String>? = null
        var link: ShadowBluetoothSocket? = null  // the serial link of the device paired last
        host.onStarted = { activity -> shown = activity to show(activity, host.texts(activity)) }
        host.launch(SplashActivity::class.java)
        for (step in (System.getenv("AFAD_STEPS") ?: "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            val command = step.substringBefore(' ')
            val rest = step.substringAfter(' ', "")
            var count = -1
            while (count != host.started.size) {  // until no screen has opened for 2 s
                count = host.started.size
                host.runUntil(2000) { false }
            }
            val id = id(rest.substringBefore(' '))
            if (command in listOf("type", "click", "sms")) host.runUntil(10_000) { host.current.findViewById<View>(id) != null }
            when (command) {
                "type" -> host.type(id, rest.substringAfter(' '))
                "click" -> host.click(id)
                "sms" -> host.type(id, File("target/backend.log").readLines().last { "SMS to" in it }.substringAfterLast(' '))
                "back" -> host.current.onBackPressed()
                "tap" -> if (!host.runUntil(10_000) { host.tap(rest) }) println("[host] nothing shows \"$rest\"")
                "push" -> host.push(rest.substringBefore('|'), rest.substringAfter('|'))
                "notification" -> host.tapNotification()
                "offline", "online" -> host.setOnline(command == "online")
                "alarm" -> host.fireNextAlarm()
                "open" -> host.open(rest)
                "wait" -> host.runUntil(rest.toLong() * 1000) { false }
                "bluetooth" -> link = host.pairBluetooth(rest).also { paired ->
                    thread(isDaemon = true) { paired.outputStreamSink.bufferedReader().forEachLine { println("[host] bluetooth: $it") } }
                }
                "receive" -> checkNotNull(link) { "no Bluetooth device is paired" }.inputStreamFeeder.write("$rest\n".toByteArray())
                else -> println("[host] unknown step: $step")
            }
            host.runUntil(500) { false }
            if (shown?.first !== host.current || shown?.second != host.texts()) shown = host.current to show(host.current, host.texts())
        }
        val seconds = (System.getenv("AFAD_SECONDS") ?: "20").toLong()
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            host.runUntil(1000) { false }
            val activity = host.current
            if (shown?.first !== activity || shown?.second != host.texts()) shown = activity to show(activity, host.texts())
        }
        device.mkdirs()
        prefs.listFiles()?.forEach { it.copyTo(File(device, it.name), overwrite = true) }
        println("The screens are in ${out.absolutePath}")
    }

    private fun id(name: String) = RuntimeEnvironment.getApplication().resources.getIdentifier(name, "id", "tr.gov.garnerix.afad")

    /** Writes the screen's PNG and texts; returns the texts. */
    private fun show(activity: Activity, texts: String): String {
        val name = String.format("%02d-%s", ++shots, activity.javaClass.simpleName)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        host.dialog?.takeIf { activity === host.current }?.let { dialog ->
            val canvas = Canvas(bitmap)
            canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        host.popup?.takeIf { activity === host.current }?.let { popup ->
            val place = popup.layoutParams as WindowManager.LayoutParams
            val canvas = Canvas(bitmap)
            canvas.translate(place.x.toFloat(), place.y.toFloat())
            popup.draw(canvas)
        }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(texts + "\n")
        println("screen $name: ${texts.replace('\n', '|')}")
        return texts
    }
}

package tr.gov.garnerix.afad.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import tr.gov.garnerix.afad.ui.activities.SplashActivity

/**
 * The start command's host (README): launches the launcher activity as Android would, lets the
 * program run, and writes a PNG of each screen it reaches, with the texts it shows, under
 * target/screens. The device's place is AFAD_LOCATION ("lat,lng"); the
 * permissions the app asks for are granted, as a user would. The app's preferences are kept in
 * target/device between runs, as a device keeps them. AFAD_STEPS holds what a user does, step by
 * step: "type <view id> <text>", "click <view id>", "sms <view id>" (types the code the backend
 * sent), "back". Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartHost {
    private val out = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val device = File("target/device/shared_prefs")
        val prefs = File(app.dataDir, "shared_prefs").apply { mkdirs() }
        device.listFiles()?.forEach { it.copyTo(File(prefs, it.name), overwrite = true) }
        val host = Host()
        host.grantPermissions()
        System.getenv("AFAD_LOCATION")?.split(",")?.let { (lat, lng) -> host.placeDevice(lat.toDouble(), lng.toDouble()) }
        var shown: Pair<Activity, String>? = null
        host.onStarted = { activity -> shown = activity to show(activity, host.texts()) }
        host.launch(SplashActivity::class.java)
        for (step in (System.getenv("AFAD_STEPS") ?: "").split(";").map { it.trim().split(" ", limit = 3) }.filter { it[0].isNotEmpty() }) {
            var count = -1
            while (count != host.started.size) {  // until no screen has opened for 2 s
                count = host.started.size
                host.runUntil(2000) { false }
            }
            host.runUntil(10_000) { step.size < 2 || host.current.findViewById<View>(id(step[1])) != null }
            when (step[0]) {
                "type" -> host.type(id(step[1]), step[2])
                "click" -> host.click(id(step[1]))
                "sms" -> host.type(id(step[1]), File("target/backend.log").readLines().last { "SMS to" in it }.substringAfterLast(' '))
                "back" -> host.current.onBackPressed()
            }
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
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            val canvas = Canvas(bitmap)
            canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(texts + "\n")
        println("screen $name: ${texts.replace('\n', '|')}")
        return texts
    }
}

package tr.gov.garnerix.afad.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import tr.gov.garnerix.afad.ui.activities.SplashActivity

/**
 * The start command's host (README): launches the launcher activity as Android would, lets the
 * program run, and writes a PNG of each screen it reaches, with the texts it shows, under
 * target/screens. The device's place is the system property afad.location ("lat,lng"); the
 * permissions the app asks for are granted, as a user would. Not part of the test run.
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
        val permissions = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*permissions!!)
        System.getProperty("afad.location")?.split(",")?.let { (lat, lng) ->
            val manager = app.getSystemService(LocationManager::class.java)
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                shadowOf(manager).setProviderEnabled(provider, true)
                shadowOf(manager).simulateLocation(Location(provider).apply { latitude = lat.toDouble(); longitude = lng.toDouble() })
            }
        }
        val host = Host()
        var shown: Pair<Activity, String>? = null
        host.onStarted = { activity -> shown = activity to show(activity) }
        host.launch(SplashActivity::class.java)
        val seconds = System.getProperty("afad.run.seconds", "20").toLong()
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            host.runUntil(1000) { false }
            val activity = host.current
            if (shown?.first !== activity || shown?.second != texts(activity)) shown = activity to show(activity)
        }
        println("The screens are in ${out.absolutePath}")
    }

    /** The texts of the activity and of the dialog over it. */
    private fun texts(activity: Activity): String =
        (texts(activity.window.decorView) + (dialog()?.let(::texts) ?: emptyList())).joinToString("\n")

    private fun dialog(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /** Writes the screen's PNG and texts; returns the texts. */
    private fun show(activity: Activity): String {
        val texts = texts(activity)
        val name = String.format("%02d-%s", ++shots, activity.javaClass.simpleName)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        dialog()?.let { dialog ->
            val canvas = Canvas(bitmap)
            canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(texts + "\n")
        println("screen $name: ${texts.replace('\n', '|')}")
        return texts
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

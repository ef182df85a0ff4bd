package tr.gov.garnerix.afad.host

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part of a run, for the tests and the start command: it starts the activities the
 * program asks for, and runs the main thread while the program's own threads work.
 */
class Host {
    init {
        // the device's media engine: every sound plays for a second
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // the app's process ending (System.exit from the app's code) ends no run: it is only told
        if (System.getSecurityManager() !is AppExit) System.setSecurityManager(AppExit())
    }

    val started = ArrayList<Activity>()

    private val controllers = ArrayList<ActivityController<out Activity>>()

    /** Closes what the run left open, as the system does when the app's process ends: activities, then services. */
    fun shutDown() {
        for (controller in controllers.reversed()) {
            runCatching { if (!controller.get().isDestroyed) controller.pause().stop().destroy() }
        }
        services.values.forEach { runCatching { it.destroy() } }
        services.clear()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Who started each activity, with what; a finished activity's result goes back to its caller. */
    private val callers = HashMap<Activity, Pair<Activity, Intent>>()

    /** What the program asked other apps to open (a browser, the store, settings). */
    val openedElsewhere = ArrayList<Intent>()

    /** Called with each activity the host has started, once it is resumed. */
    var onStarted: (Activity) -> Unit = {}

    val current: Activity get() = started.last { !it.isFinishing && !it.isDestroyed }

    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent = Intent()): T {
        val caller = started.lastOrNull { !it.isFinishing && !it.isDestroyed }
        val controller = Robolectric.buildActivity(activityClass, intent.setClass(RuntimeEnvironment.getApplication(), activityClass)).setup()
        controllers.add(controller)
        val activity = controller.get()
        started.add(activity)
        caller?.let { callers[activity] = it to intent }
        onStarted(activity)
        return activity
    }

    /** Runs the program until the condition holds or the time is up; tells whether it held. */
    fun runUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            startRequestedActivities()
            deliverResults()
            runRequestedServices()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Runs the program until an activity of the class is started, and returns it. */
    fun <T : Activity> runUntilStarted(activityClass: Class<T>, timeoutMs: Long = 15_000): T {
        check(runUntil(timeoutMs) { started.any { activityClass.isInstance(it) } }) { "${activityClass.simpleName} never started; started: $started" }
        return activityClass.cast(started.last { activityClass.isInstance(it) })
    }

    /** Starts what the program asked for, oldest first (Robolectric hands the newest first). */
    @Suppress("UNCHECKED_CAST")
    private fun startRequestedActivities() {
        val requested = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        for (intent in requested.reversed()) {
            val activityClass = intent.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
            if (activityClass == null) openedElsewhere.add(intent) else launch(activityClass as Class<Activity>, intent)
        }
    }

    /** The services the program runs, by class. */
    val services = HashMap<String, ServiceController<out Service>>()

    @Suppress("UNCHECKED_CAST")
    private fun runRequestedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        generateSequence { app.nextStoppedService }.forEach { services.remove(it.component!!.className)?.destroy() }
        generateSequence { app.nextStartedService }.toList().reversed().forEach { intent ->
            val name = intent.component!!.className
            val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            service.withIntent(intent).startCommand(0, services.size)
        }
    }

    private fun deliverResults() {
        for (finished in started.filter { it.isFinishing && callers.containsKey(it) }) {
            val (caller, intent) = callers.remove(finished)!!
            // only an activity started for a result gets one; others are not waited for
            runCatching { shadowOf(caller).receiveResult(intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent) }
        }
    }

    /** Grants the permissions the app asks for, as a user would. */
    fun grantPermissions() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
    }

    /** Puts the device at the place, as its location providers report it. */
    fun placeDevice(latitude: Double, longitude: Double) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(manager).setProviderEnabled(provider, true)
            shadowOf(manager).simulateLocation(Location(provider).apply { this.latitude = latitude; this.longitude = longitude })
        }
    }

    /** Taps the view of the current screen. */
    fun click(id: Int) {
        checkNotNull(current.findViewById<View>(id)) { "no ${name(id)} on ${current.javaClass.simpleName}" }.performClick()
    }

    /** Types the text into the field of the current screen, one character at a time, as a keyboard would. */
    fun type(id: Int, text: String) {
        val field = current.findViewById<EditText>(id)
        for (c in text) field.append(c.toString())
    }

    /** The texts the current screen shows, with those of a dialog over it, one a line. */
    fun texts(): String {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        return (texts(current.window.decorView) + (dialog?.let(::texts) ?: emptyList())).joinToString("\n")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun name(id: Int) = RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)
}

/** Keeps the app's System.exit from ending the JVM that hosts it; the host's own exits pass. */
private class AppExit : SecurityManager() {
    override fun checkExit(status: Int) {
        if (Thread.currentThread().stackTrace.any { it.className.startsWith("tr.gov.garnerix.afad.ui") }) {
            println("[host] the app's process exits ($status)")
            throw SecurityException("the app's process exits")
        }
    }

    override fun checkPermission(perm: java.security.Permission) {}

    override fun checkPermission(perm: java.security.Permission, context: Any?) {}
}

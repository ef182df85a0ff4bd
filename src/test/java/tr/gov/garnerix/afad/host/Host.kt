package tr.gov.garnerix.afad.host

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import java.util.UUID
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothSocket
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
            val activity = controller.get()
            runCatching { if (stopped.remove(activity)) controller.destroy() else if (!activity.isDestroyed) controller.pause().stop().destroy() }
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

    /** The activities another one covers, stopped as the system stops them. */
    private val stopped = HashSet<Activity>()

    private fun controller(activity: Activity) = controllers.first { it.get() === activity }

    /** Starts the activity over the current one, which is paused and then stopped, as the system does. */
    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent = Intent()): T {
        val caller = started.lastOrNull { !it.isFinishing && !it.isDestroyed }
        val covered = caller?.takeIf { stopped.add(it) }?.let { controller(it).pause() }
        val controller = Robolectric.buildActivity(activityClass, intent.setClass(RuntimeEnvironment.getApplication(), activityClass)).setup()
        covered?.stop()
        controllers.add(controller)
        val activity = controller.get()
        started.add(activity)
        caller?.let { callers[activity] = it to intent }
        onStarted(activity)
        return activity
    }

    /** Where the main thread's clock was last moved on, in real time. */
    private var clock = System.nanoTime()

    /** Runs the program until the condition holds or the time is up; tells whether it held. The main thread's clock keeps real time. */
    fun runUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock))
            clock = now
            startRequestedActivities()
            closeFinished()
            runRequestedServices()
            showNotifications()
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
            if (activityClass != null) launch(activityClass as Class<Activity>, intent)
            else println("[host] opened elsewhere: ${intent.action} ${intent.dataString ?: ""}").also { openedElsewhere.add(intent) }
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

    /**
     * A finished activity gives its result to its caller and is destroyed; the activity it uncovers is
     * started and resumed again.
     */
    private fun closeFinished() {
        for (finished in started.filter { it.isFinishing && !it.isDestroyed }) {
            callers.remove(finished)?.let { (caller, intent) ->
                // only an activity started for a result gets one; others are not waited for
                runCatching { shadowOf(caller).receiveResult(intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent) }
            }
            controller(finished).let { if (stopped.remove(finished)) it.destroy() else it.pause().stop().destroy() }
        }
        started.lastOrNull { !it.isFinishing && !it.isDestroyed }?.takeIf { stopped.remove(it) }?.let { controller(it).restart().resume() }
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

    /** Replaces the field's text on the current screen, one character at a time, as a user who selects it and types anew. */
    fun type(id: Int, text: String) {
        val field = current.findViewById<EditText>(id)
        field.setText("")
        for (c in text) field.append(c.toString())
    }

    /** The dialog over the current screen, if one is showing; a covered screen's dialog is covered with it. */
    val dialog: View? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && activityOf(it.context) === current }?.window?.decorView

    private fun activityOf(context: Context): Context = if (context is ContextWrapper && context !is Activity) activityOf(context.baseContext) else context

    /** The popup window (a dropdown's list) showing over the current screen, if one is. */
    val popup: View? get() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        ?.takeIf { it.isShowing && activityOf(it.contentView.context) === current }?.contentView?.rootView

    /**
     * Taps the view that shows exactly this text, as a finger does on its nearest clickable ancestor, or picks
     * it as its list's entry: on the popup window when one shows it, else on the dialog when one is showing,
     * else on the current screen. Tells whether there was one.
     */
    fun tap(text: String): Boolean {
        val shown = listOfNotNull(popup, dialog ?: current.window.decorView).flatMap(::views).filter { it is TextView && it.text?.toString() == text }
        val target = shown.firstNotNullOfOrNull { view -> generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable || it.parent is AdapterView<*> } }
        val list = target?.parent as? AdapterView<*>
        if (list != null && !target.isClickable) list.getPositionForView(target).let { list.performItemClick(target, it, list.getItemIdAtPosition(it)) }
        else if (target != null) {
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                target.dispatchTouchEvent(MotionEvent.obtain(time, time, action, target.width / 2f, target.height / 2f, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()  // the click the finger's lifting posts
        }
        return target != null
    }

    private fun views(view: View): List<View> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> listOf(view)
    }

    /** Starts the app's screen of that class name directly, as a developer's tool does. */
    fun open(simpleName: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        val name = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .map { it.name }.single { it == simpleName || it.endsWith(".$simpleName") }
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(name) as Class<Activity>)
    }

    /** Hands a push message to the app's messaging service, as the push service does. */
    fun push(title: String, body: String) {
        val app = RuntimeEnvironment.getApplication()
        val name = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            .single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildService(Class.forName(name) as Class<FirebaseMessagingService>).create()
        controller.get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.notification.title", title)
            putString("gcm.notification.body", body)
        }))
        controller.destroy()
    }

    private val notified = ArrayList<Notification>()

    /** Prints each notification the app posts. */
    private fun showNotifications() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        for (notification in shadowOf(manager).allNotifications.filter { posted -> notified.none { it === posted } }) {
            notified.add(notification)
            val extras = notification.extras
            println("[host] notification: ${extras.getCharSequence(Notification.EXTRA_TITLE)} | ${extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    /** Taps the latest notification the app posted: its content intent is sent, as the system does. */
    fun tapNotification() {
        showNotifications()
        checkNotNull(notified.lastOrNull()) { "the app posted no notification" }.contentIntent.send()
    }

    private val connected = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java).activeNetworkInfo

    /** The device's network goes down or comes back, as the system reports and broadcasts it. */
    @Suppress("DEPRECATION")
    fun setOnline(online: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(if (online) connected else null)
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** Time passes until the app's next alarm, which then fires as the system fires it. */
    fun fireNextAlarm() {
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
        val alarm = checkNotNull(alarms.peekNextScheduledAlarm()) { "the app set no alarm" }
        val now = if (alarm.type == AlarmManager.RTC_WAKEUP || alarm.type == AlarmManager.RTC) System.currentTimeMillis() else SystemClock.elapsedRealtime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((alarm.triggerAtTime - now).coerceAtLeast(0)))
        alarms.fireAlarm(alarm)
    }

    /**
     * The user turns the device's Bluetooth on and pairs it with a device of that name; returns the
     * device's end of the serial link that the app opens to it.
     */
    fun pairBluetooth(name: String): ShadowBluetoothSocket {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02X", adapter.bondedDevices.size))
        shadowOf(device).setName(name)
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices + device)
        return shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
    }

    /** The texts the current screen shows, with those of a dialog and a popup window over it, one a line. */
    fun texts(activity: Activity = current): String {
        val over = if (activity === current) listOfNotNull(dialog, popup) else emptyList()
        return (listOf(activity.window.decorView) + over).flatMap(::texts).joinToString("\n")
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

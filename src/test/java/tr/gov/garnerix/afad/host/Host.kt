package tr.gov.garnerix.afad.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a run, for the tests and the start command: it starts the activities the
 * program asks for, and runs the main thread while the program's own threads work.
 */
class Host {
    val started = ArrayList<Activity>()

    /** Called with each activity the host has started, once it is resumed. */
    var onStarted: (Activity) -> Unit = {}

    val current: Activity get() = started.last { !it.isFinishing && !it.isDestroyed }

    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent = Intent()): T {
        val activity = Robolectric.buildActivity(activityClass, intent.setClass(RuntimeEnvironment.getApplication(), activityClass)).setup().get()
        started.add(activity)
        onStarted(activity)
        return activity
    }

    /** Runs the program until the condition holds or the time is up; tells whether it held. */
    fun runUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            startRequestedActivities()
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

    @Suppress("UNCHECKED_CAST")
    private fun startRequestedActivities() {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
            val name = intent.component?.className ?: continue
            val activityClass = runCatching { Class.forName(name) }.getOrNull() ?: continue
            launch(activityClass as Class<Activity>, intent)
        }
    }
}

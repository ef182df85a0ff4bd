package tr.gov.garnerix.afad.host

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** The value the program posts to the LiveData, running the main thread until it comes (at most 10 s). */
fun <T> await(data: LiveData<T>): T? {
    val end = System.currentTimeMillis() + 10_000
    while (data.value == null && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return data.value
}

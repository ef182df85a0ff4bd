package tr.gov.garnerix.afad

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import org.greenrobot.eventbus.EventBus
import tr.gov.garnerix.afad.events.PushTokenInsert

/**
 * Fetches this installation's push token and posts it as PushTokenInsert, so the started main
 * screen registers it with the backend.
 */
class PushTokenManager(private val context: Context) {
    fun getToken() {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            if (!token.isNullOrEmpty()) EventBus.getDefault().post(PushTokenInsert(token))
        }
    }
}

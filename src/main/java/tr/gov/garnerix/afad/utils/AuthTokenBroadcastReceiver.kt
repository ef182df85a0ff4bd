package tr.gov.garnerix.afad.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.greenrobot.eventbus.EventBus
import tr.gov.garnerix.afad.events.AuthTokenEvent

/**
 * Fired by the token refresh alarm: tells the started screen to ask for a new token.
 */
class AuthTokenBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        EventBus.getDefault().post(AuthTokenEvent())
    }
}

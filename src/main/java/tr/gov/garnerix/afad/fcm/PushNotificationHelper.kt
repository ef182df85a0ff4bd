/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages that carry a notification payload
 * are shown as a local system notification, and refreshed registration tokens are broadcast on the
 * default EventBus. onMessageReceived extracts the title and body and hands them to
 * sendNotification, which builds a tap intent, wraps it in a PendingIntent and posts a
 * notification bound to a fixed channel.
 */
package tr.gov.garnerix.afad.fcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.greenrobot.eventbus.EventBus
import tr.gov.garnerix.afad.R
import tr.gov.garnerix.afad.events.PushTokenInsert

class PushNotificationHelper : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // A notification lacking either a body or a title is dropped without showing anything.
            val messageBody = remoteMessage.notification!!.body ?: return
            val messageTitle = remoteMessage.notification!!.title ?: return

            sendNotification(
                applicationContext, messageBody, messageTitle
            )
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("Firebase Messaging S.", "--> New Token Retrieved:$token")
        // Subscribers receive the token as a PushTokenInsert event, and nothing is stored here.
        EventBus.getDefault().post(PushTokenInsert(token))
    }

    private fun sendNotification(context: Context, messageBody: String, messageTitle: String) {
        val intent = Intent(context, NotificationOnClickReceiver::class.java)
        intent.action = "notification_action"

        // Android 12 and later require an explicit mutability flag on a PendingIntent. Request
        // code 0 means every notification reuses the same PendingIntent slot.
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val default_notification_channel_id: String =
            getString(R.string.default_notification_channel_id)

        val mNotificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, default_notification_channel_id)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val mNotificationManager: NotificationManagerCompat =
            NotificationManagerCompat.from(context)

        // The fixed id 0 makes each new notification replace the one shown before.
        mNotificationManager.notify(0, mNotificationBuilder.build())
    }
}

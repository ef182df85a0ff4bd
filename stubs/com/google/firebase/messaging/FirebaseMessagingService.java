/*
 * Stand-in for Firebase Cloud Messaging's service (README): no push server reaches this host, so messages
 * arrive only when something calls onMessageReceived, as the real service does for each push.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}

/*
 * Stand-in for Firebase Cloud Messaging (README): the push token of this installation, made once and kept
 * in the app's private preferences, as the push service keeps it until the app is reinstalled.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static Context context;

    private FirebaseMessaging() {
    }

    /** Called by FirebaseInitProvider when the app starts, as in the real library. */
    public static void initialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        SharedPreferences store = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}

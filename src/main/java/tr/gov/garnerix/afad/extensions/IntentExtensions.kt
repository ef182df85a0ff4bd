/*
 * Reading Parcelable lists out of intents and bundles on every API level, and opening the Wi-Fi
 * settings.
 */
package tr.gov.garnerix.afad.extensions

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.annotation.RequiresApi

fun <T : Parcelable> Intent.getParcelableArrayCompat(key: String, clazz: Class<T>): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableArrayListExtra(key, clazz)
    else @Suppress("DEPRECATION") getParcelableArrayListExtra(key)

fun <T : Parcelable> Bundle.getParcelableArrayCompat(key: String, clazz: Class<T>): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableArrayList(key, clazz)
    else @Suppress("DEPRECATION") getParcelableArrayList(key)

/**
 * Opens the Wi-Fi panel, where the user picks a network to join.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.connectToWifi() {
    startActivity(Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

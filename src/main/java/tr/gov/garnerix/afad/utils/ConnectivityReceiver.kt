package tr.gov.garnerix.afad.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Tells its listener whether the device is online each time connectivity changes.
 */
class ConnectivityReceiver(private val listener: ConnectivityReceiverListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        listener.onNetworkConnectionChange(InternetConnectionDetector(context).isConnected)
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChange(isConnected: Boolean) {}
    }
}

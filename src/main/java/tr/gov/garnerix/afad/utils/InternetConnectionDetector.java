/*
 * Asks ConnectivityManager afresh on each isConnected call, so a new instance per check, as
 * ConnectivityReceiver makes, reads the state of that moment.
 */
package tr.gov.garnerix.afad.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection now.
 */
public class InternetConnectionDetector {
    private final Context context;

    public InternetConnectionDetector(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

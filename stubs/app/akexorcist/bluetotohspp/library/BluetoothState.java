/* Stand-in for the Bluetooth serial library (README): the link states it reports. */
package app.akexorcist.bluetotohspp.library;

public final class BluetoothState {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private BluetoothState() {
    }
}

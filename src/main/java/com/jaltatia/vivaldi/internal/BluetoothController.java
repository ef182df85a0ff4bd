package com.jaltatia.vivaldi.internal;

/**
 * This interface is used to control a Bluetooth headset.
 *
 */
public interface BluetoothController {

    /**
     * Reports whether Bluetooth itself can be used, separately from whether a headset is
     * connected.
     */
    boolean isBluetoothAvailable();

    boolean isHeadsetConnected();


    /**
     * This method must be called before any other methods on the instance.
     */
    void start();

    /**
     * This method must be called when the instance is no longer to be used.
     */
    void stop();

    /**
     * @return the state of the BlueTooth Headset
     */
    BluetoothState getState();

    /**
     * @return true if SCO audio is on.
     */
    boolean isScoOn();

    /**
     * Turns SCO audio routing on.
     */
    void startSco();

    /**
     * Stops SCO audio routing.
     */
    void stopSco();


    /**
     * Possible states for the Bluetooth controller.
     *
     */
    enum BluetoothState {
        UNAVAILABLE, DEVICE_AVAILABLE, DEVICE_UNAVAILABLE, CONNECTING, CONNECTED, DISCONNECTING
    }
}

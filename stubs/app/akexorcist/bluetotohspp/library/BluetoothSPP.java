/*
 * Stand-in for the Bluetooth serial library's BluetoothSPP (README), called members only: a serial (SPP)
 * link to a paired device over the platform's Bluetooth sockets. Lines the device sends are reported one by
 * one; every report reaches the listeners on the main thread.
 */
package app.akexorcist.bluetotohspp.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothSPP {
    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothStateListener stateListener;
    private OnDataReceivedListener dataListener;
    private BluetoothSocket socket;

    public BluetoothSPP(Context context) {
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        stateListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataListener = listener;
    }

    public void setupService() {
    }

    /** Starts listening for a link; the state becomes LISTEN. */
    public void startService(boolean isAndroidDevice) {
        report(BluetoothState.STATE_LISTEN);
    }

    @SuppressWarnings("MissingPermission")
    public String[] getPairedDeviceAddress() {
        List<String> addresses = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) addresses.add(device.getAddress());
        return addresses.toArray(new String[0]);
    }

    @SuppressWarnings("MissingPermission")
    public String[] getPairedDeviceName() {
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) names.add(String.valueOf(device.getName()));
        return names.toArray(new String[0]);
    }

    @SuppressWarnings("MissingPermission")
    public void connect(String address) {
        report(BluetoothState.STATE_CONNECTING);
        new Thread(() -> {
            try {
                socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
                socket.connect();
                report(BluetoothState.STATE_CONNECTED);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    String message = line;
                    main.post(() -> {
                        if (dataListener != null) dataListener.onDataReceived(message.getBytes(StandardCharsets.UTF_8), message);
                    });
                }
            } catch (IOException e) {
                report(BluetoothState.STATE_NONE);
            }
        }, "bluetooth-spp").start();
    }

    /** Ends the link; nothing more is reported. */
    public void stopService() {
        stateListener = null;
        dataListener = null;
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Sends the text, with CR LF after it when crlf is set. */
    public void send(String data, boolean crlf) {
        if (socket == null) return;
        try {
            socket.getOutputStream().write((crlf ? data + "\r\n" : data).getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
        } catch (IOException e) {
            report(BluetoothState.STATE_NONE);
        }
    }

    private void report(int state) {
        main.post(() -> {
            if (stateListener != null) stateListener.onServiceStateChanged(state);
        });
    }
}

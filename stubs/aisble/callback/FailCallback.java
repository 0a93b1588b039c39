// Stand-in for the BLE library's (aisble) request-failed callback.
package aisble.callback;

import android.bluetooth.BluetoothDevice;

public interface FailCallback {
    void onRequestFailed(BluetoothDevice device, int status);
}

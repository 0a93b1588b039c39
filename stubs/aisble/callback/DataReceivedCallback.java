// Stand-in for the BLE library's (aisble) data-received callback.
package aisble.callback;

import android.bluetooth.BluetoothDevice;

import aisble.data.Data;

public interface DataReceivedCallback {
    void onDataReceived(BluetoothDevice device, Data data);
}

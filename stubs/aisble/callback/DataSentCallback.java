// Stand-in for the BLE library's (aisble) data-sent callback.
package aisble.callback;

import android.bluetooth.BluetoothDevice;

import aisble.data.Data;

public interface DataSentCallback {
    void onDataSent(BluetoothDevice device, Data data);
}

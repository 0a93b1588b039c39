// Stand-in for the BLE library's (aisble) profile data callback: valid and invalid received data.
package aisble.callback.profile;

import android.bluetooth.BluetoothDevice;

import aisble.callback.DataReceivedCallback;
import aisble.data.Data;

public interface ProfileDataCallback extends DataReceivedCallback {
    void onInvalidDataReceived(BluetoothDevice device, Data data);
}

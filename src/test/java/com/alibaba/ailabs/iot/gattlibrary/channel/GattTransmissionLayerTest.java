/*
 * Connects GattTransmissionLayer to a Robolectric-shadowed remote device and checks what each
 * queued characteristic write reports. The connect helper installs a GATT interceptor that
 * publishes one service holding the write characteristic. The interceptor also wraps the layer's
 * own callback, so the test decides whether and how writes are answered. Writes go through send,
 * whose two lambdas append "name sent" or "name failed status" to results. Each test compares that
 * list after idling the main looper.
 */
package com.alibaba.ailabs.iot.gattlibrary.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;

/** Writes to the glasses over GATT: every write ends in the sent or the fail callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GattTransmissionLayerTest {

    private static final String MAC = "C0:FF:EE:00:00:02";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records callbacks as strings in arrival order, so one equality check covers both order and
     * outcome.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Assigned inside the interceptor when a connection is made; send uses it, so it is null until
     * connect has run.
     */
    private BluetoothGattCharacteristic write;
    private BluetoothDevice glasses;
    /**
     * Shared by every connect call, so a second connect appends a second entry.
     */
    private final IActionListener<BluetoothDevice> link = new IActionListener<BluetoothDevice>() {
        @Override public void onSuccess(BluetoothDevice device) { results.add("connected"); }
        @Override public void onFailure(int code, String desc) { results.add("connect failed " + code); }
    };

    /** Glasses with the GMA write characteristic; they answer writes with the status given, or never (null). */
    private GattTransmissionLayer connect(Integer writeAnswer) {
        // Grants the connect permission and enables the adapter before a remote device is taken
        // from it.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        glasses = adapter.getRemoteDevice(MAC);
        // The interceptor runs each time the layer opens a GATT connection, so a reconnect builds
        // a new service and characteristic.
        shadowOf(glasses).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            BluetoothGattService gma = new BluetoothGattService(Constants.SERVICE_FEB3_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            write = new BluetoothGattCharacteristic(Constants.SERVICE_FED7_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
            gma.addCharacteristic(write);
            shadow.addDiscoverableService(gma);
            // Keeps the layer's callback and replaces it with one that forwards connection,
            // discovery and MTU events unchanged but filters write results.
            BluetoothGattCallback phone = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { phone.onConnectionStateChange(g, status, state); }
                @Override public void onServicesDiscovered(BluetoothGatt g, int status) { phone.onServicesDiscovered(g, status); }
                @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { phone.onMtuChanged(g, mtu, status); }
                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // With null, no write result is ever delivered, so writes stay pending until
                    // the link drops.
                    if (writeAnswer != null) phone.onCharacteristicWrite(g, c, writeAnswer);
                }
            });
            // Posted rather than called directly, so the connection is reported after connectGatt
            // has returned to the layer.
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(MAC));
        });
        GattTransmissionLayer layer = new GattTransmissionLayer(app);
        layer.connect(glasses, link);
        // Idling runs the posted connection and the layer's reactions to it; the helper fails
        // unless exactly one success was reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[connected]", results.toString());
        // Cleared so the tests compare only the write and reconnect results.
        results.clear();
        return layer;
    }

    private void send(GattTransmissionLayer layer, String name) {
        layer.writeCharacteristic(write, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, new byte[]{1, 2, 3},
                (device, data) -> results.add(name + " sent"),
                (device, status) -> results.add(name + " failed " + status));
    }

    @Test
    public void aWriteTheGlassesRejectFails() {
        GattTransmissionLayer layer = connect(BluetoothGatt.GATT_WRITE_NOT_PERMITTED);
        send(layer, "a");
        // Queued while a is still outstanding; the expected list shows that each write gets its
        // own failure, in order.
        send(layer, "b");
        shadowOf(Looper.getMainLooper()).idle();
        // 3 is GATT_WRITE_NOT_PERMITTED, the status the glasses returned, passed through
        // unchanged.
        assertEquals("[a failed 3, b failed 3]", results.toString());
    }

    @Test
    public void writesWaitingWhenTheLinkDropsFail() {
        GattTransmissionLayer layer = connect(null);
        send(layer, "a");
        send(layer, "b");
        shadowOf(Looper.getMainLooper()).idle();
        // Drops every GATT connection made to the device while both writes are still waiting.
        for (BluetoothGatt gatt : shadowOf(glasses).getBluetoothGatts()) shadowOf(gatt).notifyDisconnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        // 257 is the value of BluetoothGatt.GATT_FAILURE; the layer reports it for each write
        // still waiting, in queue order.
        assertEquals("[a failed 257, b failed 257]", results.toString());
    }

    @Test
    public void reconnectingWhileTheLastLinkStillClosesConnects() {
        GattTransmissionLayer layer = connect(BluetoothGatt.GATT_SUCCESS);
        // Called with a null listener, so no disconnect callback is awaited.
        layer.disconnect(null);
        layer.connect(glasses, link); // before the old link's disconnect is handled
        shadowOf(Looper.getMainLooper()).idle();
        // Only the new link's success appears; the old link closing adds no failure for the new
        // connect.
        assertEquals("[connected]", results.toString());
    }
}

/*
 * Checks that a command plugin loaded into GattL2capTransmissionLayer has its start method called
 * when the layer is told the link is connected.
 */
package com.alibaba.ailabs.iot.l2cap.channel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothProfile;

import com.alibaba.ailabs.iot.l2cap.plugin.GattL2capCommandPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Plugins on the L2CAP layer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GattL2capTransmissionLayerTest {

    @Test
    public void loadedPluginStartsOnConnect() {
        List<String> started = new ArrayList<>();
        GattL2capTransmissionLayer layer = new GattL2capTransmissionLayer(RuntimeEnvironment.getApplication());
        // The anonymous subclass does nothing but record the call to start.
        layer.loadPlugin(new GattL2capCommandPlugin() {
            @Override public void start() { started.add("command"); }
        });

        // Calls the state handler directly; no Bluetooth link exists in this test.
        layer.onConnectStateChanged(BluetoothProfile.STATE_CONNECTED);

        assertEquals("[command]", started.toString());
        layer.onDestroy();
    }
}

/*
 * Maps a TransmissionLayer value to the plugin implementation for that link, one static method per
 * plugin role: auth, basic command, GMA and OTA. All four use the same mapping: BLE gives the GATT
 * plugin, BLE_L2CAP the L2CAP plugin and RFCOMM the RFCOMM plugin. Each call builds a new
 * instance, so callers that want one plugin per connection must keep the result themselves.
 */
package com.alibaba.ailabs.iot.gmasdk.plugin;

import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.plugin.auth.IAuthPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.IBasicPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.gattlibrary.plugin.GattCommandPlugin;
import com.alibaba.ailabs.iot.gattlibrary.plugin.auth.GattAuthPlugin;
import com.alibaba.ailabs.iot.gattlibrary.plugin.ota.GattOTAPlugin;
import com.alibaba.ailabs.iot.gmasdk.plugin.gma.GattGMAPlugin;
import com.alibaba.ailabs.iot.gmasdk.plugin.gma.GattL2capGmaPlugin;
import com.alibaba.ailabs.iot.gmasdk.plugin.gma.IGmaPlugin;
import com.alibaba.ailabs.iot.gmasdk.plugin.gma.RFCOMMGmaPlugin;
import com.alibaba.ailabs.iot.l2cap.plugin.GattL2capAuthPlugin;
import com.alibaba.ailabs.iot.l2cap.plugin.GattL2capCommandPlugin;
import com.alibaba.ailabs.iot.l2cap.plugin.GattL2capOTAPlugin;
import com.alibaba.ailabs.iot.rfcommlibrary.plugin.RFCOMMAuthPlugin;
import com.alibaba.ailabs.iot.rfcommlibrary.plugin.RfcommCommandPlugin;
import com.alibaba.ailabs.iot.rfcommlibrary.plugin.RfcommOTAPlugin;

/**
 * create plugin with transmission layer
 */
public class PluginFactory {

    /**
     * Switching on a null enum throws NullPointerException, so the argument must not be null here
     * or in the other three methods.
     */
    public static IAuthPlugin createAuthPlugin(TransmissionLayer transmissionLayer) {
        switch (transmissionLayer) {
            case BLE:
                return new GattAuthPlugin();

            case BLE_L2CAP:
                return new GattL2capAuthPlugin();
            case RFCOMM:
                return new RFCOMMAuthPlugin();
            // Any other layer value gets null instead of an exception, so callers must check the
            // result; the same holds for the three methods below.
            default:
                return null;
        }
    }

    public static IBasicPlugin createBasicPlugin(TransmissionLayer transmissionLayer) {
        switch (transmissionLayer) {
            case BLE:
                return new GattCommandPlugin();
            case BLE_L2CAP:
                return new GattL2capCommandPlugin();
            case RFCOMM:
                return new RfcommCommandPlugin();
            default:
                return null;
        }
    }

    /**
     * The GMA plugins returned here are the GATT and L2CAP classes that follow, plus the RFCOMM
     * one.
     */
    public static IGmaPlugin createGmaPlugin(TransmissionLayer transmissionLayer) {
        switch (transmissionLayer) {
            case BLE:
                return new GattGMAPlugin();

            case BLE_L2CAP:
                return new GattL2capGmaPlugin();
            case RFCOMM:
                return new RFCOMMGmaPlugin();
            default:
                return null;
        }
    }

    public static IOTAPlugin createOtaPlugin(TransmissionLayer transmissionLayer) {
        switch (transmissionLayer) {
            case BLE:
                return new GattOTAPlugin();
            case BLE_L2CAP:
                return new GattL2capOTAPlugin();
            case RFCOMM:
                return new RfcommOTAPlugin();
            default:
                return null;
        }
    }
}

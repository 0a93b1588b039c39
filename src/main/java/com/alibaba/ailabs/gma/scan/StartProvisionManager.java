/*
 * Starts a connection to a scanned device by passing its Bluetooth address to the GMA service.
 * getInstance keeps one shared instance and replaces its context on every call. startConnect
 * checks for a model and info, sets the info's find source to "App" and then calls
 * goConnectDevice, which reads the address from the bean's Bluetooth device. postEvent wraps a
 * device wrapper in a MessageEvent for EventBus.
 */
package com.alibaba.ailabs.gma.scan;

import android.content.Context;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;
import com.alibaba.wow.baseutil.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;

public class StartProvisionManager {

    private Context context;
    private static StartProvisionManager instance;
    private ScanDeviceBeanManager beanManager;

    /**
     * Not synchronized; the instance keeps the context from the most recent call.
     */
    public static StartProvisionManager getInstance(Context context) {
        if (instance == null) {
            instance = new StartProvisionManager();
        }
        instance.context = context;
        return instance;
    }

    public void startConnect(ScanDeviceBean device, boolean isGoGuide) {
        // The bean manager is created once, the first time a device with a count above 1 arrives,
        // even if that device is then rejected below.
        if (device.getCount() > 1 && beanManager == null) {
            beanManager = new ScanDeviceBeanManager();
        }
        LogUtils.i("GMA", "scandevice-->:startConnectDevice");
        if (device.getModel() == null || device.getModel().getInfo() == null) {
            return;
        }
        device.getModel().getInfo();
        if (device.getModel() != null
                && device.getModel().getInfo() != null) {
            device.getModel().getInfo().setDeviceFindSource("App");
        }
        goConnectDevice(device);
    }

    public void goConnectDevice(ScanDeviceBean device) {
        if (device != null) {
            if (device.getModel() != null) {
                DiscoverDeviceModel deviceModel = device.getModel();
                if (deviceModel.getInfo() != null) {
                    LogUtils.i("GMA", "scandevice-->:goConnectDevice");
                    /** goto gma connecting page**/
                    String address = ((GmaBluetoothDevice) device.getBluetoothDevice()).getAddress();
                    LogUtils.i("GMA", "scan device is gma device, goto gma connecting page, address=" + address);
                    GMAServiceImpl.getInstance().connectGMADeviceAfterScan(address);
                }
            }
        }
    }

    protected void postEvent(BluetoothDeviceWrapper bluetoothDeviceWrapper) {
        // A null wrapper posts nothing.
        if (bluetoothDeviceWrapper != null) {
            MessageEvent messageEvent = new MessageEvent(bluetoothDeviceWrapper);
            EventBus.f().s(messageEvent);
        }
    }
}

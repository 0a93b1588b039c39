/*
 * A value object for a scanned product's network setup. It has no setters: every field is set once
 * in the constructor and read back through getters. The nested ScanNetworkConfigPolicy holds each
 * configuration method in the same way, and the outer object keeps a list of them. Both implement
 * Serializable, so they can be written with Java serialization, for example into an Intent extra.
 * That works only if the list and the ext object passed in are serializable too.
 */
package com.alibaba.ailabs.gma.scan;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Network configuration policy of a scanned product, copied from the server's
 * DeviceNetworkConfigPolicy: its name, description, icon, type, switches, methods and extras.
 */
public class ScanDeviceNetworkConfigPolicy implements Serializable {
    private String name;
    private String desc;
    private String icon;
    private String type;
    private boolean enableBluetooth;
    private boolean useSoundConnecting;
    /**
     * Stored as the list passed in, not a copy, so changes the caller makes to that list show
     * through getNetWorkConfigMethodList. Nothing checks it for null.
     */
    private List<ScanNetworkConfigPolicy> netWorkConfigMethodList;
    /**
     * Free-form extra data as a fastjson JSONObject. Read it by key, since nothing here defines
     * its shape.
     */
    private JSONObject ext;

    public ScanDeviceNetworkConfigPolicy(String name, String desc, String icon, String type, boolean enableBluetooth,
                                         boolean useSoundConnecting, List<ScanNetworkConfigPolicy> netWorkConfigMethodList,
                                         JSONObject ext) {
        this.name = name;
        this.desc = desc;
        this.icon = icon;
        this.type = type;
        this.enableBluetooth = enableBluetooth;
        this.useSoundConnecting = useSoundConnecting;
        this.netWorkConfigMethodList = netWorkConfigMethodList;
        this.ext = ext;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public boolean isEnableBluetooth() {
        return enableBluetooth;
    }

    public boolean isUseSoundConnecting() {
        return useSoundConnecting;
    }

    public List<ScanNetworkConfigPolicy> getNetWorkConfigMethodList() {
        return netWorkConfigMethodList;
    }

    public JSONObject getExt() {
        return ext;
    }

    /**
     * One configuration method: method, name, type (e.g. IOT_BLE_COMBO) and forward URI.
     */
    public static class ScanNetworkConfigPolicy implements Serializable {
        private String method;
        private String name;
        private String type;
        private String forwardUri;

        /**
         * Stores all four values as given, with no null or format checks.
         */
        public ScanNetworkConfigPolicy(String method, String name, String type, String forwardUri) {
            this.method = method;
            this.name = name;
            this.type = type;
            this.forwardUri = forwardUri;
        }

        public String getMethod() {
            return method;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getForwardUri() {
            return forwardUri;
        }
    }
}

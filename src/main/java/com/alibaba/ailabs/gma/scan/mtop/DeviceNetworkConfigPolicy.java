/*
 * Serializable bean for one network-setup policy of a device product: display text, icon, a type,
 * two boolean switches, a free-form JSON object and a list of nested method entries.
 * DeviceProductInfo.toScanDeviceProductInfo reads these fields one by one and copies them into a
 * ScanDeviceNetworkConfigPolicy. The nested list may be null, and the conversion passes that null
 * on instead of replacing it with an empty list.
 */
package com.alibaba.ailabs.gma.scan.mtop;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class DeviceNetworkConfigPolicy implements Serializable {
    private String desc;
    private String icon;
    private String name;
    private boolean enableBluetooth;
    /**
     * May be null or contain null entries; the conversion skips null entries and passes a null
     * list on as null.
     */
    private List<NetworkConfigPolicy> netWorkConfigMethodList;
    /**
     * Untyped fastjson object, passed unchanged as the last argument of the
     * ScanDeviceNetworkConfigPolicy constructor.
     */
    private JSONObject ext;
    private String type;
    private boolean useSoundConnecting;

    public String getDesc() {
        return desc;
    }

    public boolean getEnableBluetooth() {
        return enableBluetooth;
    }

    public JSONObject getExt() {
        return ext;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public List<NetworkConfigPolicy> getNetWorkConfigMethodList() {
        return netWorkConfigMethodList;
    }

    public String getType() {
        return type;
    }

    public boolean isUseSoundConnecting() {
        return useSoundConnecting;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnableBluetooth(boolean enableBluetooth) {
        this.enableBluetooth = enableBluetooth;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetWorkConfigMethodList(List<NetworkConfigPolicy> netWorkConfigMethodList) {
        this.netWorkConfigMethodList = netWorkConfigMethodList;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseSoundConnecting(boolean useSoundConnecting) {
        this.useSoundConnecting = useSoundConnecting;
    }

    /**
     * One entry of netWorkConfigMethodList; the conversion passes its four strings to
     * ScanNetworkConfigPolicy in the order method, name, type, forwardUri.
     */
    public static class NetworkConfigPolicy implements Serializable {
        private String forwardUri;
        private String method;
        private String name;
        private String type;

        public String getForwardUri() {
            return forwardUri;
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

        public void setForwardUri(String forwardUri) {
            this.forwardUri = forwardUri;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


}

/*
 * A plain holder that bundles device, path, product, network and app settings into one object. All
 * fields are public and mutable. deviceIDType starts at -1, while the other ints and the boolean
 * start at their Java defaults of 0 and false.
 */
package com.alibaba.ailabs.geniesdk.device;

public class DeviceInfo {
    public String devSecretKey;
    public String configPath;
    public String cacheDir;
    public String fileDir;
    public String libDir;
    public String sn;
    public String odmInfo;
    public String vendorInfo;
    public String extInfo;
    public String appVersion;
    public String systemVer;
    public int deviceIDType = -1;
    public String caPath;
    public String bizGroup;
    public String bizType;
    public String gatewayHostH2;
    public String gatewayHostWS;
    public String serverProductId;
    public int accountMode;
    public boolean isPullMode;
    public String location;
    public String aguiVersion;
    public String appFeatures;
}

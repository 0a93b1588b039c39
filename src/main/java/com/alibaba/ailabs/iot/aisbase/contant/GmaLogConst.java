/*
 * Defines dotted tag strings that form a tree under root: each one appends a segment to a parent
 * tag, so every tag starts with its parent's full text.
 */
package com.alibaba.ailabs.iot.aisbase.contant;

public class GmaLogConst {
    public static final String root = "ALGDeviceService.GMA";
    public static final String agis = root + ".Agis";
    public static final String genieBall = root + ".GenieBall";
    public static final String genieBallManager = genieBall + ".Manager";
    public static final String genieBallUi = genieBall + ".UI";
    public static final String init = root + ".Init";
    public static final String common = root + ".Common";
    public static final String logSwitch = root + ".Switch";
    public static final String connect = root + ".Connect";
    /**
     * Each tag is a constant expression built only from tags declared above it, so it is inlined
     * as the full string. For example, connectTry is ALGDeviceService.GMA.Connect.Try2Connect and
     * connectSdkRfcomm is ALGDeviceService.GMA.Connect.SDK.RFComm.
     */
    public static final String connectScan = connect + ".Scan";
    public static final String connectTry = connect + ".Try2Connect";
    public static final String connectAuth = connect + ".Auth";
    public static final String connectBind = connect + ".Bind";
    public static final String connectSdk = connect + ".SDK";
    public static final String connectSdkRfcomm = connectSdk + ".RFComm";
    public static final String ota = root + ".OTA";
    public static final String otaDownFirmware = ota + ".DownFirmware";
    public static final String telephone = root + ".Telephone";
    public static final String talk = root + ".Talk";
    public static final String mediaControl = root + ".MediaControl";


}

/*
 * The contract the SDK uses to query the host device for network, screen, identity, location,
 * system properties and startup state. ConfigAdaptor answers these from configuration, and
 * NativeDevice wraps another implementation and adds fallbacks.
 */
package com.alibaba.ailabs.geniesdk.device;

public interface IDevice {

    /**
     * Account mode codes, numbered 0 through 5.
     */
    int ACCOUNT_MODE_LOP_NOR = 0;
    int ACCOUNT_MODE_LOP_NOR_GUEST = 1;
    int ACCOUNT_MODE_NON_LOP_NOR = 2;
    int ACCOUNT_MODE_THIRD_PARTY = 3;
    int ACCOUNT_MODE_CAR = 4;
    int ACCOUNT_MODE_GENIEAPP = 5;

    boolean hasNetwork();

    boolean getScreenStatus();

    String getUtdid();

    String getMacAddr();

    void cleanAllPlay();

    String getLocation();

    String networkStatusNotice();

    void websocketIpNotice(String ip);

    String getSysProp(String key);

    DeviceInfo getDeviceInfo();
    boolean isHomePage();

    boolean isForbidden();

    /**
     * 是否第一次开机
     */
    boolean isFirstStart();

    /**
     * 是否正常开机
     */
    boolean isSystemNormalStart();

    /**
     * 获取设备免打扰状态
     */
    boolean getSdndStatus();

    /**
     * 判断会话是否被禁止
     */
    boolean isForbiddenSession();
}

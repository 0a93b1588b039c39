/*
 * Implements IDevice on top of a ConfigManager. The constructor copies configuration values once
 * into a DeviceInfo snapshot, which getDeviceInfo then returns unchanged. Other methods read the
 * config on each call (utdid, MAC, location, server environment), ask Android through
 * DefaultNetworkProvider or DeviceProvider, or return fixed answers. The wakeup-forbidden flag is
 * the only state that changes: setWakeupForbidden writes it and isForbidden reads it.
 */
package com.alibaba.ailabs.geniesdk.device;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.config.ConfigManager;
import com.alibaba.ailabs.geniesdk.provider.DefaultNetworkProvider;
import com.alibaba.ailabs.geniesdk.provider.DeviceProvider;
import com.alibaba.ailabs.geniesdk.provider.NetworkProvider;

public class ConfigAdaptor implements IDevice {
    private ConfigManager mConfigManager;
    private DefaultNetworkProvider mNetworkProvider;
    private DeviceInfo mDeviceInfo;
    /**
     * Starts as false, so wakeup is allowed until setWakeupForbidden(true) is called.
     */
    private Boolean mWakeupForbidden = false;

    public ConfigAdaptor(ConfigManager configManager) {
        mConfigManager = configManager;

        // Created once from the application context and reused by every hasNetwork call.
        mNetworkProvider = new DefaultNetworkProvider(configManager.getAppConfig().getApplicationContext());

        // Values are copied here at construction only. gatewayHostH2 and aguiVersion are not
        // assigned, so they keep their default null.
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.devSecretKey = mConfigManager.getProductConfig().getDevSecretKey();
        mDeviceInfo.configPath = mConfigManager.getPathConfig().getConfigPath();
        mDeviceInfo.cacheDir = mConfigManager.getPathConfig().getCacheDir();
        mDeviceInfo.fileDir = mConfigManager.getPathConfig().getFileDir();
        mDeviceInfo.libDir = mConfigManager.getPathConfig().getLibDir();
        mDeviceInfo.sn = mConfigManager.getDeviceConfig().getSn();
        mDeviceInfo.odmInfo = mConfigManager.getDeviceConfig().getOdmInfo();
        mDeviceInfo.vendorInfo = mConfigManager.getDeviceConfig().getVendorInfo();
        mDeviceInfo.extInfo = mConfigManager.getDeviceConfig().getExtInfo();
        mDeviceInfo.appVersion = mConfigManager.getAppConfig().getAppVersion();
        mDeviceInfo.systemVer = mConfigManager.getAppConfig().getSystemVersion();
        mDeviceInfo.deviceIDType = mConfigManager.getDeviceConfig().getDeviceIDType();
        mDeviceInfo.caPath = mConfigManager.getPathConfig().getCaPath();
        mDeviceInfo.bizType = mConfigManager.getProductConfig().getBizType();
        mDeviceInfo.bizGroup = mConfigManager.getProductConfig().getBizGroup();
        mDeviceInfo.serverProductId = mConfigManager.getProductConfig().getServerProductId();
        mDeviceInfo.accountMode = mConfigManager.getProductConfig().getAccountMode();
        mDeviceInfo.isPullMode = mConfigManager.getDeviceConfig().getPullMode();
        mDeviceInfo.location = mConfigManager.getDeviceConfig().getLocation();
        mDeviceInfo.gatewayHostWS = mConfigManager.getNetworkConfig().getGatewayHostWS();

        mDeviceInfo.appFeatures = mConfigManager.getAppConfig().getAppFeatures();

        Log.e("aaaaaaaa", "mDeviceInfo: "+mDeviceInfo.libDir + ", "+ mDeviceInfo.appFeatures);

    }
    public ConfigManager getConfigManager() {
        return mConfigManager;
    }

    @Override
    public boolean hasNetwork() {
        // True only for CONNECTED; every other network status counts as no network.
        return mNetworkProvider.getNetworkStatus() == NetworkProvider.NetworkStatus.CONNECTED;
    }

    @Override
    public boolean getScreenStatus() {

        // The screen state is checked fresh on each call through the application context.
        return DeviceProvider.isScreenOn(
                mConfigManager.getAppConfig().getApplicationContext());
    }

    @Override
    public String getUtdid() {
        return mConfigManager.getDeviceConfig().getUtdid();
    }

    @Override
    public String getMacAddr() {
        return mConfigManager.getDeviceConfig().getMacAddress();
    }

    @Override
    public void cleanAllPlay() {

    }

    @Override
    public String getLocation() {
        // Read from the config on each call, whereas DeviceInfo.location holds the value taken at
        // construction.
        return mConfigManager.getDeviceConfig().getLocation();
    }

    /**
     * Fixed answers follow: a null network notice, do-not-disturb off, and sessions never
     * forbidden.
     */
    @Override
    public String networkStatusNotice() {
        return null;
    }

    @Override
    public boolean getSdndStatus() {
        return false;
    }

    @Override
    public boolean isForbiddenSession() {
        return false;
    }

    @Override
    public void websocketIpNotice(String ip) {

    }

    @Override
    public String getSysProp(String key) {
        try {
            // Only two property keys are supported. The env key maps to the server environment and
            // the gateway key maps to the gateway type, each turned into text with String.valueOf.
            // A null key matches neither branch.
            if (TextUtils.equals(key, "persist.sys.genie.env")) {
                return String.valueOf(mConfigManager.getNetworkConfig().getServerEnv());
            } else if (TextUtils.equals(key, "persist.sys.genie.env.gateway")) {
                return String.valueOf(mConfigManager.getNetworkConfig().getGatewayType());
            } else {
                throw new UnsupportedOperationException("get system property not supported for key:" + key);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public boolean isHomePage() {
        // Fixed state: never the home page, never a first start, and always a normal start.
        return false;
    }

    @Override
    public boolean isForbidden() {
        return mWakeupForbidden;
    }

    @Override
    public boolean isFirstStart() {
        return false;
    }

    @Override
    public boolean isSystemNormalStart() {
        return true;
    }

    /**
     * The only way to change the flag that isForbidden reports.
     */
    public void setWakeupForbidden(boolean wakeupForbidden) {
        this.mWakeupForbidden = wakeupForbidden;
    }
}

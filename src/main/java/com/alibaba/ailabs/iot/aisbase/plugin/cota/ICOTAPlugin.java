/*
 * Declares a plugin that starts an upgrade from a download URL, upgrade method and MD5 sum,
 * reporting progress, failure or resulting firmware and hardware versions through a listener.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.cota;

import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;

/**
 * The interface for cota plugin.
 */
public interface ICOTAPlugin extends IPlugin
{
    void startCotaUpgrade(String downloadUrl, String upgradeMethod, String md5sum, ICOTAPluginListener cotaPluginListener);

    @Override
    void stop();

    interface ICOTAPluginListener {
        void onProgress(int current, int total);
        void onFailure(int code, String errorMsg);
        void onSuccess(String fwVersion, String hwVersion);
    }
}

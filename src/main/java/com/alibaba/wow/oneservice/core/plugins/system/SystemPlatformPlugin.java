/*
 * Opens system and app-store screens, reports free storage and posts system notifications by
 * delegating to the system service protocol. Each navigation method calls the protocol and then
 * reports success when a callback is given. The storage and notification methods catch exceptions
 * and report them through OneServiceCore failure helpers. showNotification requires five non-empty
 * string fields before it calls the protocol and maps the protocol's boolean result to success or
 * a bridge failure.
 */
package com.alibaba.wow.oneservice.core.plugins.system;

import android.text.TextUtils;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.system.WowSystemServiceProtocol;

import org.json.JSONObject;

/**
 * JavaScript call Java config for System Platform Service
 */
@OneServicePlugin(group = "OneService", name = "System")
public class SystemPlatformPlugin extends BaseOneServicePlugin {


    /**
     * Obtained once from ProtocolManager when the plugin is built and shared by every method
     * below.
     */
    private final WowSystemServiceProtocol serviceProtocol = ProtocolManager.getProtocolProxy(WowSystemServiceProtocol.class);

    @OneServiceMethod
    public void getAvailableStorageSpace(OneServiceCallback callback) {
        try {
            JSONObject result = new JSONObject();
            // The protocol's return value is stored under "availableStorageSpace" and sent back as
            // the only field of the success payload.
            result.put("availableStorageSpace", serviceProtocol.getAvailableStorageSpace(null));
            callback.success(result);
        } catch (Exception e) {
            OneServiceCore.failPluginError(callback, "获取可用存储空间失败 >> " + e.getMessage());
        }
    }

    @OneServiceMethod
    public void gotoAppSetting(OneServiceCallback callback) {
        // The protocol call sits outside any try block, so an exception here goes back to the
        // caller and the callback is never completed; a null callback is allowed and simply
        // skipped.
        serviceProtocol.gotoAppSetting();
        if (callback != null) {
            callback.success();
        }
    }

    @OneServiceMethod
    public void gotoBluetoothSetting(OneServiceCallback callback) {
        serviceProtocol.gotoBluetoothSetting();
        if (callback != null) {
            callback.success();
        }
    }

    @OneServiceMethod
    public void gotoMarket(OneServiceCallback callback) {
        serviceProtocol.gotoMarket();
        if (callback != null) {
            callback.success();
        }
    }

    @OneServiceMethod
    public void gotoMarketWithPkgName(String packageName, OneServiceCallback callback) {
        // The package name is passed on without checks, so an empty string from the proxy reaches
        // the protocol as is.
        serviceProtocol.gotoMarketWithPkgName(packageName);
        if (callback != null) {
            callback.success();
        }
    }

    @OneServiceMethod
    public void gotoNotificationSetting(OneServiceCallback callback) {
        serviceProtocol.gotoNotificationSetting();
        if (callback != null) {
            callback.success();
        }
    }

    @OneServiceMethod
    public void gotoStorageSetting(OneServiceCallback callback) {
        serviceProtocol.gotoStorageSetting();
        if (callback != null) {
            callback.success();
        }
    }

    @OneServiceMethod
    public void gotoSystemSetting(OneServiceCallback callback) {
        serviceProtocol.gotoSystemSetting();
        if (callback != null) {
            callback.success();
        }
    }

    /**
     * Every rejected field produces the same "params is invalid" message, so the caller cannot
     * tell which field was missing.
     */
    @OneServiceMethod
    public void showNotification(JSONObject params, OneServiceCallback callback) {
        try {
            if (params == null) {
                OneServiceCore.failBadParams(callback, "params is invalid");
                return;
            }

            // optString yields "" for a missing key and TextUtils.isEmpty treats "" as empty, so
            // an absent field and a blank field are rejected the same way.
            String channelId = params.optString("channelId");
            if (TextUtils.isEmpty(channelId)) {
                OneServiceCore.failBadParams(callback, "params is invalid");
                return;
            }

            String channelName = params.optString("channelName");
            if (TextUtils.isEmpty(channelName)) {
                OneServiceCore.failBadParams(callback, "params is invalid");
                return;
            }

            String contentTitle = params.optString("contentTitle");
            if (TextUtils.isEmpty(contentTitle)) {
                OneServiceCore.failBadParams(callback, "params is invalid");
                return;
            }

            String contentText = params.optString("contentText");
            if (TextUtils.isEmpty(contentText)) {
                OneServiceCore.failBadParams(callback, "params is invalid");
                return;
            }

            String targetUrl = params.optString("targetUrl");
            if (TextUtils.isEmpty(targetUrl)) {
                OneServiceCore.failBadParams(callback, "params is invalid");
                return;
            }
            
            // A false return from the protocol is reported through failBadBridge rather than as
            // bad parameters, which separates platform refusal from input errors.
            if (serviceProtocol.showNotification(channelId, channelName, contentTitle, contentText, targetUrl)) {
                callback.success();
            } else {
                OneServiceCore.failBadBridge(callback, "showNotification failed");
            }
            
        } catch (Exception e) {
            // Catches any runtime failure during validation or the protocol call and reports it as
            // a plugin error with the exception message appended.
            OneServiceCore.failPluginError(callback, "显示系统通知失败 >> " + e.getMessage());
        }
    }
}

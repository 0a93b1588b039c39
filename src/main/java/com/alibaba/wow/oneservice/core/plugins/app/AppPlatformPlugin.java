/*
 * Answers app-level queries and shows toasts for callers of the "App" plugin. Environment data
 * comes from an app-info object fetched through a protocol proxy that is resolved once when the
 * class loads. getEnvInner turns its environment mode into a short label, which env also puts in
 * its reply. Each service method reports through its callback: success with a JSON payload or no
 * payload, or failPluginError with a message that includes the exception. Toasts are posted to the
 * thread manager, so success is reported before the toast appears.
 */
package com.alibaba.wow.oneservice.core.plugins.app;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.thread.OneServiceThreadManager;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;
import com.taobao.tao.log.TLog;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(
        group = "OneService",
        name = "App"
)
public class AppPlatformPlugin extends BaseOneServicePlugin {
    /**
     * Resolved once at class load and shared by every instance and by the no-argument getEnvInner,
     * so every call reads app info through the same proxy.
     */
    private static final WowAppServiceProtocol sAppProxy = ProtocolManager.getProtocolProxy(WowAppServiceProtocol.class);

    public static String getEnvInner() {
        return getEnvInner(sAppProxy.getAppInfo());
    }

    /**
     * ONLINE gives "online" and TEST gives "pre1"; any other mode becomes "pre" plus its enum
     * ordinal, so a mode with ordinal 3 yields "pre3". A null mode fails both == checks and then
     * throws at ordinal().
     */
    public static String getEnvInner(IAppInfo appInfo) {
        IAppInfo.EnvMode mode = appInfo.getEnv();
        if (mode == IAppInfo.EnvMode.ONLINE) {
            return "online";
        } else if (mode == IAppInfo.EnvMode.TEST) {
            return "pre1";
        }
        return "pre" + mode.ordinal();
    }

    @OneServiceMethod
    public void env(OneServiceContext sc, JSONObject args, OneServiceCallback callback) {
        // Only JSONException is caught here, so a runtime exception from an app-info getter or
        // from getEnvInner escapes to the caller instead of reaching the callback.
        try {
            JSONObject jsonObject = new JSONObject();
            IAppInfo appInfo = sAppProxy.getAppInfo();
            String baseEnv = getEnvInner(appInfo);
            boolean isDebug = appInfo.isDebug();
            boolean isBeta = appInfo.isBeta();
            boolean isMonkey = appInfo.isMonkey();
            String ttid = appInfo.getTtid();
            String versionCode = appInfo.getVersionCode();
            String versionName = appInfo.getVersionName();
            String buildCode = appInfo.getBuildId();
            TLog.logd("AppPlatformPlugin", "env", "buildCode: " + buildCode);
            // The reply always carries these eight keys; a null string from a getter leaves its
            // key out, because put with a null value removes the key.
            jsonObject.put("baseEnv", baseEnv);
            jsonObject.put("isDebug", isDebug);
            jsonObject.put("isBeta", isBeta);
            jsonObject.put("isMonkey", isMonkey);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonObject.put("ttid", ttid);
            jsonObject.put("buildCode", buildCode);
            callback.success(jsonObject);
        } catch (JSONException e) {
            OneServiceCore.failPluginError(callback, "env error! >> " + e);
        }
    }


    @OneServiceMethod
    public void isAppForeground(OneServiceCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("isAppForeground", WowApp.isForeground());
            callback.success(data);
        } catch (Exception e) {
            OneServiceCore.failPluginError(callback, "isAppForeground error! >> " + e);
        }
    }


    @OneServiceMethod
    public void showToast(String text, OneServiceCallback callback) {
        try {
            // With zero delay the lambda still runs later, on whatever thread the manager posts
            // to. callback.success() therefore does not wait for the toast, and an exception
            // thrown while showing it is not caught by this try.
            OneServiceThreadManager.postDelayed(() -> ToastUtils.showToast(text), 0L);
            callback.success();
        } catch (Exception e) {
            OneServiceCore.failPluginError(callback, "showToast error! >> " + e);
        }
    }

    @OneServiceMethod
    public void showSuccessToast(String text, OneServiceCallback callback) {
        try {
            OneServiceThreadManager.postDelayed(() -> ToastUtils.showSuccessToast(text), 0L);
            callback.success();
        } catch (Exception e) {
            OneServiceCore.failPluginError(callback, "showSuccessToast error! >> " + e);
        }
    }


    @OneServiceMethod
    public void showFailedToast(String text, OneServiceCallback callback) {
        try {
            OneServiceThreadManager.postDelayed(() -> ToastUtils.showFailedToast(text), 0L);
            callback.success();
        } catch (Exception e) {
            OneServiceCore.failPluginError(callback, "showFailedToast error! >> " + e);
        }
    }

}

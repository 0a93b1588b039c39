/*
 * Switches the current activity between landscape and portrait through the screen orientation
 * protocol. Each rotate method first fetches the foreground activity from WowApp and fails with
 * FAILED_GET_ACTIVITY when there is none. Otherwise it applies the change and reports success. The
 * protocol step is wrapped in its own try block that logs any exception.
 */
package com.alibaba.wow.oneservice.core.plugins.screen;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.screen.WowScreenOrientationProtocol;

/**
 * JavaScript call Java config for Screen Orientation Group Service
 * 横竖屏相关
 */
@OneServicePlugin(group = "OrientationGroup", name = "OrientationGroup")
public class OrientationGroupPlugin extends BaseOneServicePlugin {

    /**
     * Fetched once per plugin instance from ProtocolManager and used by both orientation helpers.
     */
    private final WowScreenOrientationProtocol screenOrientationProtocol = ProtocolManager.getProtocolProxy(WowScreenOrientationProtocol.class);

    @OneServiceMethod
    public void rotateToLandscape(OneServiceCallback callback) {
        try {
            // Looked up on every call rather than cached, so the rotation applies to whichever
            // activity is current at that moment.
            Activity activity = WowApp.getCurrentActivity();
            if (activity == null) {
                callback.failed("FAILED_GET_ACTIVITY", "Failed to get activity", "Failed to get activity");
                return;
            }

            // The helper catches and logs any exception from the protocol, so the success below is
            // still sent when the orientation change itself throws.
            setLandscapeAndHideNavigation(activity);
            callback.success();
        } catch (Exception e) {
            // Reached only by exceptions from the activity lookup or from the helper call itself,
            // since the protocol's own exceptions are caught inside setLandscapeAndHideNavigation.
            callback.failed("FAILED_SET_LANDSCAPE", "Failed to set landscape mode", "Failed to set landscape mode");
        }
    }

    @OneServiceMethod
    public void rotateToPortrait(OneServiceCallback callback) {
        try {
            Activity activity = WowApp.getCurrentActivity();
            if (activity == null) {
                callback.failed("FAILED_GET_ACTIVITY", "Failed to get activity", "Failed to get activity");
                return;
            }

            // As in the landscape path, a protocol exception is only logged inside the helper, so
            // the caller still receives success.
            setPortraitAndShowNavigation(activity);
            callback.success();
        } catch (Exception e) {
            callback.failed("FAILED_SET_PORTRAIT", "Failed to set portrait mode", "Failed to set portrait mode");
        }
    }

    /**
     * 设置横屏并隐藏系统栏
     */
    public void setLandscapeAndHideNavigation(@NonNull Activity activity) {
        // The exception is logged with the inherited TAG and is not rethrown, which keeps a
        // failing protocol call from reaching the bridge callback.
        try {
            screenOrientationProtocol.setLandscapeMode(activity);
        } catch (Exception e) {
            LogUtils.e(TAG, "setLandscapeAndHideNavigation: 设置横屏并隐藏系统栏失败 " + e.getMessage());
        }
    }

    /**
     * 设置竖屏并显示系统栏
     */
    public void setPortraitAndShowNavigation(@NonNull Activity activity) {
        try {
            screenOrientationProtocol.setPortraitMode(activity);
        } catch (Exception e) {
            LogUtils.e(TAG, "setPortraitAndShowNavigation: 设置竖屏并显示系统栏失败 " + e.getMessage());
        }
    }
}

/*
 * Applies screen orientations to whichever Activity the caller passes in, and is registered with
 * ARouter under the "/screen/orientation" route path. enableAutoRotation first calls
 * isSystemAutoRotateEnabled and uses the answer to choose between sensor-driven and user-preferred
 * orientation. The other setters each request one fixed orientation. Every method catches any
 * exception, logs it, and returns false instead of throwing, so callers only ever see a boolean.
 * The class keeps no state beyond its log tag, so calls can come in any order.
 */
package com.alibaba.wow.oneservice.protocol.screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * 屏幕方向协议实现 - 管理Activity的屏幕方向控制
 */
@Route(path = "/screen/orientation")
public class WowScreenOrientationProtocolImpl implements WowScreenOrientationProtocol {
    
    private static final String TAG = "WowScreenOrientationProtocolImpl";
    
    /**
     * 启用自动旋转模式（sensor模式）
     * @param activity 当前Activity
     * @return 是否操作成功
     */
    @Override
    public boolean enableAutoRotation(@NonNull Activity activity) {
        try {
            // With the system setting on, SENSOR rotates with the device and ignores the user's
            // rotation lock. With it off, USER follows the user's preferred orientation, so a
            // locked screen stays locked. If the settings read fails, this branch treats rotation
            // as off and takes the USER path.
            if (isSystemAutoRotateEnabled(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                LogUtils.d(TAG, "enableAutoRotation: System auto-rotation enabled, set to sensor control");
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                LogUtils.d(TAG, "enableAutoRotation: System auto-rotation disabled, set to user control mode");
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "enableAutoRotation: Failed to enable auto-rotation - " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 禁用自动旋转模式（固定竖屏）
     * @param activity 当前Activity
     * @return 是否操作成功
     */
    @Override
    public boolean disableAutoRotation(@NonNull Activity activity) {
        try {
            // This requests the same orientation as setPortraitMode; the two methods differ only
            // in their log text.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LogUtils.d(TAG, "disableAutoRotation: Restored to fixed portrait mode");
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "disableAutoRotation: Failed to disable auto-rotation - " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 设置横屏模式
     * @param activity 当前Activity
     * @return 是否操作成功
     */
    @Override
    public boolean setLandscapeMode(@NonNull Activity activity) {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LogUtils.d(TAG, "setLandscapeMode: Set to landscape mode successfully");
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "setLandscapeMode: Failed to set landscape mode - " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检查系统自动旋转设置是否开启
     * @param activity 当前Activity
     * @return 系统自动旋转是否开启
     */
    @Override
    public boolean isSystemAutoRotateEnabled(@NonNull Activity activity) {
        try {
            // A default of 0 makes a missing setting read as off. Only a stored value of exactly 1
            // counts as enabled, so 0 or any other integer yields false.
            int autoRotateOn = Settings.System.getInt(
                activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                0
            );
            boolean isEnabled = (autoRotateOn == 1);
            LogUtils.d(TAG, "isSystemAutoRotateEnabled: System auto-rotation setting = " + isEnabled);
            return isEnabled;
        } catch (Exception e) {
            LogUtils.e(TAG, "isSystemAutoRotateEnabled: Failed to check system auto-rotation setting - " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 设置竖屏模式
     * @param activity 当前Activity
     * @return 是否操作成功
     */
    @Override
    public boolean setPortraitMode(@NonNull Activity activity) {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LogUtils.d(TAG, "setPortraitMode: Set to portrait mode successfully");
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "setPortraitMode: Failed to set portrait mode - " + e.getMessage());
            return false;
        }
    }
}

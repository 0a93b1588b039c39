package com.alibaba.wow.oneservice.protocol.screen;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

/**
 * 屏幕方向协议接口 - 管理Activity的屏幕方向控制
 */
public interface WowScreenOrientationProtocol extends OneServiceProtocol {

    /**
     * 启用自动旋转模式（sensor模式）
     * @param activity 当前Activity
     * @return 是否操作成功
     */
    boolean enableAutoRotation(@NonNull Activity activity);

    /**
     * 禁用自动旋转模式（固定竖屏）
     * @param activity 当前Activity
     * @return 是否操作成功
     */
    boolean disableAutoRotation(@NonNull Activity activity);

    /**
     * 设置横屏模式
     * @param activity 当前Activity
     * @return 是否操作成功
     */
    boolean setLandscapeMode(@NonNull Activity activity);

    /**
     * 检查系统自动旋转设置是否开启
     * @param activity 当前Activity
     * @return 系统自动旋转是否开启
     */
    boolean isSystemAutoRotateEnabled(@NonNull Activity activity);

    /**
     * 设置竖屏模式
     * @param activity 当前Activity
     * @return 是否操作成功
     */
    boolean setPortraitMode(@NonNull Activity activity);
}

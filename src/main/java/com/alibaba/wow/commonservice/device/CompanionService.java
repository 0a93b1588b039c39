package com.alibaba.wow.commonservice.device;

import android.companion.AssociationInfo;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * CompanionService，负责监听并分发 CompanionDevice 相关事件。
 */
public interface CompanionService extends IProvider {

    /**
     * 当接收到设备连接通知时调用
     * @param address   设备的标识符
     * @param info    该设备的关联信息 {@link AssociationInfo}
     */
    void onDeviceAssociated(@Nullable String address, @Nullable AssociationInfo info);

    /**
     * 当接收到设备断开连接通知时调用
     * @param address 设备的标识符
     * @param info    该设备的关联信息 {@link AssociationInfo}
     */
    void onDeviceDisassociated(@Nullable String address, @Nullable AssociationInfo info);

    /**
     * 用于添加设备的连接状态监听
     * @param listener 状态监听 回调{@link DeviceStateListener}
     */
    void addDeviceStateListener(DeviceStateListener listener);

    /**
     * 用于移除设备的连接状态监听
     * @param listener 状态监听 回调
     */
    void removeDeviceStateListener(DeviceStateListener listener);

    /**
     * Both callbacks accept a null address and a null AssociationInfo, so implementations must
     * check each before use. They mirror onDeviceAssociated and onDeviceDisassociated on the
     * service, which take the same two arguments.
     */
    interface DeviceStateListener {
        /**
         * 当接收到设备连接通知时调用
         * @param address   设备的标识符
         * @param info    该设备的关联信息 {@link AssociationInfo}
         */
        void onDeviceConnected(@Nullable String address, @Nullable AssociationInfo info);
        /**
         * 当接收到设备断开连接通知时调用
         * @param address   设备的标识符
         * @param info    该设备的关联信息 {@link AssociationInfo}
         */
        void onDeviceDisconnected(@Nullable String address, @Nullable AssociationInfo info);
    }
}

package com.alibaba.wow.wowmaintab.business

/**
 * The constants cover connection, permission, upgrade, battery and version states. Declaration
 * order fixes each constant's ordinal.
 */
enum class DeviceStatus {
    /**
     * 设备已连接
     */
    CONNECTED,
    /**
     * 设备连接中
     */
    CONNECTING,
    /**
     * 设备未连接
     */
    DISCONNECTED,
    /**
     * 无权限
     */
    NO_PERMISSION,
    /**
     * ota 升级中
     */
    OTA_ING,
    /**
     * ota 低版本提示
     */
    LOW_VERSION,
    /**
     * 没电
     */
    NO_POWER,
    /**
     * 系统低版本
     */
    OS_LOW_VERSION_TIP,
    /**
     * app低版本
     */
    APP_LOW_VERSION_TIP,
}

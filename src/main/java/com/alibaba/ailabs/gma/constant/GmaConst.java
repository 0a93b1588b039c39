/*
 * Shared constants: log tags, event-bus tag strings, two string keys for the last bound device,
 * and an error enum that pairs numeric codes with user-facing Chinese messages. Everything is
 * static, and the class holds no state of its own.
 */
package com.alibaba.ailabs.gma.constant;

public class GmaConst {
    /**
     * Every log tag equals "GMA" except permissionLogTag, which adds a ".Permission" suffix, so
     * their logs filter together.
     */
    public static final String logTagA = "GMA";
    public static final String logTagB = "GMA";
    public static final String logTagC = "GMA";
    public static final String permissionLogTag = "GMA.Permission";
    public static final String logTagE = "GMA";
    public static final String logTagF = "GMA";
    public static final String logTagG = "GMA";
    public static final String logTagH = "GMA";
    public static final String logTagI = "GMA";
    public static final String logTagJ = "GMA";
    public static final String logTagK = "GMA";

    /**
     * Each value is its constant's name in upper snake case with an EVENT_BUS_TAG prefix, so
     * poster and subscriber must use the same constant to match.
     */
    public static final String eventBusTagConnectBleDirect = "EVENT_BUS_TAG_CONNECT_BLE_DIRECT";
    public static final String eventBusTagBindFailed = "EVENT_BUS_TAG_BIND_FAILED";
    public static final String eventBusTagBindSuccess = "EVENT_BUS_TAG_BIND_SUCCESS";
    public static final String eventBusTagBindUuid = "EVENT_BUS_TAG_BIND_UUID";
    public static final String eventBusTagUnbindUuid = "EVENT_BUS_TAG_UNBIND_UUID";
    public static final String eventBusTagConnectDevice = "EVENT_BUS_TAG_CONNECT_DEVICE";
    public static final String eventBusTagDeviceOffline = "EVENT_BUS_TAG_DEVICE_OFFLINE";
    public static final String eventBusTagPermissionResult = "EVENT_BUS_TAG_PERMISSION_RESULT";
    public static final String eventBusTagBindProgress = "EVENT_BUS_TAG_BIND_PROGRESS";
    public static final String eventBusTagFindBean = "EVENT_BUS_TAG_FIND_BEAN";
    public static final String eventBusTagFinishBind = "EVENT_BUS_TAG_FINISH_BIND";

    /**
     * Keys for the last successfully bound device and for its pid.
     */
    public static final String lastSuccessBindDevice = "gma_last_success_bind_device";
    public static final String lastSuccessBindDevicePid = "gma_last_success_bind_device_pid";

    /**
     * Codes run from 4001 to 4010, then jump to 4014 and 4015; no constant uses 4011 to 4013, and
     * a new code must not repeat an existing one.
     */
    public enum GmaErrorCodeEnum {
        MEDIA_NOT_CONNECT_ERROR(4001, "蓝牙媒体音频未连接，请检查已配对的蓝牙设备"),
        TOO_MANY_DEVICE_ERROR(4002, "仅支持一个蓝牙媒体设备连接"),
        FIND_DEVICE_INFO_ERROR(4003, "无法获取蓝牙设备信息"),
        AUTH_INFO_ERROR(4004, "认证信息异常，请重新登录后重试"),
        NO_LOCATION_PERMISSION_ERROR(4005, "扫描蓝牙设备需要定位权限，请授予App权限后重试"),
        NO_LOCATION_SERVICE_ERROR(4006, "扫描蓝牙设备需要开启定位服务，请开启后重试"),
        DEVICE_INFO_EMPTY_ERROR(4007, "获取设备信息为空"),
        GET_DEVICE_INFO_ERROR(4008, "获取设备信息失败"),
        BIND_DEVICE_ERROR(4009, "设备绑定失败"),
        DEVICE_AUTH_ERROR(4010, "设备鉴权失败"),
        DEVICE_CONNECT_ERROR(4014, "设备连接失败"),
        DEVICE_SCAN_TIMEOUT(4015, "设备扫描超时");

        private int errorCode;
        private String errorMsg;

        /**
         * Stores the code and message given on each constant's line; the getters below return them
         * unchanged.
         */
        GmaErrorCodeEnum(int errorCode, String errorMsg){
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }



}

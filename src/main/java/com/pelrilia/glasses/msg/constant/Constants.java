/*
 * Holds the shared string constants of the message module: parameter key names for the parking
 * message exchange, the RPC type used to pull parking messages, glasses channel values, the
 * parking scene key, package names, test values and log tags.
 */
package com.pelrilia.glasses.msg.constant;

/**
 * 消息模块常量类
 *
 * 统一管理消息模块中使用的常量定义，包括：
 * - 场景标识 (SCENE_PARKING)
 * - 包名配置 (PACKAGE_DEMO, PACKAGE_XIAOMI_PHONE)
 * - RPC配置 (RPC_PULL_PARKING_MSG)
 * - 测试数据 (TEST_USER_ID, TEST_PLATE_NO)
 */
public class Constants {

    // ========== 停车消息参数 ==========

    /** 停车消息参数名 */
    public static final String KEY_GLASSES_CHANNEL = "glassesChannel";
    /**
     * Key names for the parking message fields, through KEY_PLATE_NO; the value of each is the
     * literal key itself, so editing a value changes the key that is used, not just a label.
     */
    public static final String KEY_GLASSES_SN = "glassesSn";
    public static final String KEY_NEED_REPORT = "needReport";
    public static final String KEY_MESSAGE_TEXT = "messageText";
    public static final String KEY_MESSAGE_TAG = "messageTag";
    public static final String KEY_REPORTED_MESSAGE_TAG = "reportedMessageTag";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PLATE_NO = "plateNo";

    /**
     * Keys for a result flag and its payload, separate from the parking parameter keys above.
     */
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_DATA = "data";

    // ========== RPC 配置 ==========

    /** 拉取停车消息的RPC类型 */
    public static final String RPC_PULL_PARKING_MSG = "com.alipay.multiendserviceprod.sytara.pullParkingMsg";

    // ========== 眼镜渠道常量 ==========
    public static final String CHANNEL_QUARK_GLASSES = "QUARK_GLASSES";
    /**
     * ParkingPollingManager picks one of these from the ISV name: "xiaomi" gives XIAOMI_GLASSES
     * and "tmjl" gives QUARK_GLASSES.
     */
    public static final String CHANNEL_XIAOMI_GLASSES = "XIAOMI_GLASSES";

    // ========== 场景类型 ==========
    public static final String SCENE_PARKING = "parking";

    // ========== 包名配置 ==========
    public static final String PACKAGE_DEMO = "com.pelrilia.glasses.msg.demo";
    public static final String PACKAGE_XIAOMI_PHONE = "xxxxx";

    // ========== 测试数据 ==========
    /** 测试用户ID */
    public static final String TEST_USER_ID = "2088000000000000";
    /** 测试车牌号 */
    public static final String TEST_PLATE_NO = "贵A12345";

    // ========== 日志TAG ==========
    public static final String TAG_PARKING_REPOSITORY = "ParkingMessageRepo";
    /**
     * ParkingPollingManager logs under TAG_PARKING_POLLING.
     */
    public static final String TAG_PARKING_POLLING = "ParkingPollingMng";
}

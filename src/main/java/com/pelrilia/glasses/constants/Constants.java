/*
 * String constants shared across the SDK. They hold map keys for device and user identity, keys
 * for extra info passed through unchanged, scene names, binding-source values, one RPC operation
 * name, request parameter keys, intent names and config mode keys with their values. All fields
 * are public static final strings, so they are used only for exact string matching.
 */
package com.pelrilia.glasses.constants;

public class Constants {
    // ISV Name
    public static final String ISV_NAME = "isvName";
    /**
     * DEVICE_SN ("deviceSN") and KEY_DEVICESN ("deviceSn") differ only in letter case, so they are
     * two distinct map keys and cannot be swapped for each other.
     */
    public static final String DEVICE_MODEL = "deviceModel";
    public static final String DEVICE_SN = "deviceSN";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_DEVICESN = "deviceSn";
    public static final String KEY_USERID = "userId";
    public static final String KEY_PRODUCTID = "productId";
    public static final String NEED_CAR_PARKING_MESSAGE = "needCarParkingMsg";

    // 可透传额外信息
    public static final String EXTINFO_INFO_KEY_HASNEXT = "hasNext";
    public static final String EXTINFO_INFO_KEY_MSGID = "msgId";
    public static final String EXTINFO_INFO_KEY_ROUNDID = "roundId";
    public static final String EXTINFO_INFO_KEY_ISSTREAMING = "isStreaming";
    public static final String EXTINFO_INFO_KEY_BLE_PACKET_SIZE = "blePacketSize";

    /**
     * This key stands alone and belongs to none of the groups around it.
     */
    public static final String GLASS_SCREEN_TYPE = "glassScreenType";

    // scene
    public static final String SCENE_DEFAULT = "default";
    /**
     * Scene values are mostly lowercase, but SCENE_AQ_SERVICE is "AQ" and SCENE_CAR_PARKING is
     * camelCase, so case-sensitive comparisons must use these constants rather than retyped
     * literals.
     */
    public static final String SCENE_LIGHT_SOCIAL = "light_social";
    public static final String SCENE_RED_PACKET = "light_social_red_packet";
    public static final String SCENE_AQ_SERVICE = "AQ";
    public static final String SCENE_BIKES_SERVICE = "bicycle";
    public static final String SCENE_CAR_PARKING = "parkingPay";
    public static final String SCENE_CITY_GUIDE = "city_guide";

    /**
     * BINDING_SOURCE_FROM is a key, while the BINDING_* constants after it are uppercase values
     * that are separate from the SCENE_* strings. For example, BINDING_AQ is "AQ_SERVICE", not
     * "AQ".
     */
    public static final String BINDING_SOURCE_FROM = "sourceFrom";
    public static final String BINDING_CAR_PARKING = "CAR_PARKING";
    public static final String BINDING_AQ = "AQ_SERVICE";
    public static final String BINDING_RED_PACKET = "RED_PACKET_SERVICE";
    public static final String BINDING_BICYCLE = "BICYCLE_SERVICE";
    public static final String BINDING_CITY_GUIDE = "CITY_GUIDE_SERVICE";
    public static final String BINDING_WUFU = "GLASSES_WUFU";
    
    /**
     * This is one dotted operation name kept as a single literal, so it must be changed as a
     * whole.
     */
    public static final String RPC_CAR_NUMBER = "com.alipay.multiendserviceprod.sytara.parkingpay.getCarNumber";

    /**
     * The parameter keys are declared "final static" rather than "static final"; the modifier
     * order makes no difference.
     */
    public final static String PARAM_SCENE = "scene";
    public final static String PARAM_CAR_NUMBER = "carNumber";
    // 纬度
    public final static String PARAM_LATITUDE = "latitude";
    // 经度
    public final static String PARAM_LONGITUDE = "longitude";

    // intent
    public final static String INTENT_STOP_CITY_GUIDE = "stopCityGuide";
    public final static String INTENT_GO_TO_TARGET = "gotoTarget";

    //Mode
    public final static String CONFIG_MODE = "mode";
    public final static String CONFIG_MODE_TYPE_OUTDOOR = "outdoor";
    public final static String CONFIG_MODE_TYPE_INDOOR = "indoor";
    public final static String CONFIG_ENV = "env";
}

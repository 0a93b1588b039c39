/*
 * Holds one result from the eye algorithm: status enums mapped from native integer codes, scalar
 * metrics, and a list of per-light entries. Each enum's fromCpp lookup scans its values for a
 * matching code and falls back to UNKNOWN, so any unrecognized native value still yields a
 * constant. parse splits a '#'-separated string into EyeLightInfo entries stamped with timeMillis,
 * and deCodeValue then asks each entry to decode itself.
 */
package com.alipay.assistant.arglass.product_eye_algorithm.biz.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class EyeAlgorithmResult {
    /**
     * Base for the algorithm error codes below: UNKNOWN equals it exactly and the others count
     * down from it, e.g. MODEL_UNREADY is -3101 and CAST_ERROR is -3199.
     */
    private static final int errCodeBase = -3100;

    public enum DeviceType {
        //设备类型
        N5D("N5D", 0),
        N6D("N6D", 1),
        N6E("N6E", 2),
        N7HD("N7HD", 3),
        N5C("N5C", 4),
        UNSUPPORTED("UNSUPPORTED", 5),
        UNKNOWN("UNKNOWN", 6);


        private final String statusMsg;
        private final int statusCode;

        DeviceType(String statusMsg, int statusCode) {
            this.statusMsg = statusMsg;
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getStatusMsg() {
            return this.statusMsg;
        }

        /**
         * Matches on statusCode rather than ordinal; any code outside 0 to 6, such as 9, returns
         * UNKNOWN.
         */
        public static DeviceType fromCppDeviceType(int cppStatusCode) {
            DeviceType[] allDeviceType = DeviceType.values();
            for (DeviceType deviceType : allDeviceType) {
                if (deviceType.getStatusCode() == cppStatusCode) {
                    return deviceType;
                }
            }
            return UNKNOWN;
        }
    }
    public enum AlgoErrCode {
        SUCCESS("SUCCESS", 0),
        UNKNOWN("UNKNOWN_ERROR", -3100),
        MODEL_UNREADY("MODEL_UNREADY", errCodeBase - 1),
        INVALID_PARAM("INVALID_PARAM", errCodeBase - 2),
        PREPROC_FAIL("PREPROC_FAIL", errCodeBase - 3),
        DEVICE_NOT_FOUND("DEVICE_NOT_FOUND", errCodeBase - 4),
        LIGHT_BLOCKS_UNREADY("LIGHT_BLOCKS_UNREADY", errCodeBase - 5),
        INVALID_KEYPOINTS("INVALID_KEYPOINTS", errCodeBase - 6),
        INVALID_ANGLE("INVALID_ANGLE", errCodeBase - 7),
        HSV_GOT_FAIL("HSV_GOT_FAIL", errCodeBase - 8),
        DECODE_ERROR("DECODE_ERROR", errCodeBase - 9),
        CAST_ERROR("CAST_ERROR", errCodeBase - 99);


        private final String errMsg;
        private final int errCode;

        AlgoErrCode(String msg, int code) {
            this.errMsg = msg;
            this.errCode = code;
        }

        public int getErrCode() {
            return this.errCode;
        }

        public String getErrMsg() {
            return this.errMsg;
        }

        /**
         * Linear scan of the constants: -3105 maps to LIGHT_BLOCKS_UNREADY, while a code with no
         * constant, such as -3150, falls back to UNKNOWN, which is also the exact match for -3100.
         */
        public static AlgoErrCode fromCppErrorCode(int cppErrorCode) {
            AlgoErrCode[] allErrCode = AlgoErrCode.values();
            for (AlgoErrCode errCode : allErrCode) {
                if (errCode.getErrCode() == cppErrorCode) {
                    return errCode;
                }
            }
            return UNKNOWN;
        }
    }


    public enum RingStatus {
        OK("OK", 0),
        DISTANCE_TOO_FAR("DISTANCE_TOO_FAR", 1),
        DISTANCE_TOO_CLOSE("DISTANCE_TOO_CLOSE", 2),
        ANGLE_INVALID("ANGLE_INVALID", 3),
        INCOMPLETE("INCOMPLETE", 4),
        NOT_FOUND("NOT_FOUND", 5),
        UNKNOWN("UNKNOWN", 6);


        private final String statusMsg;
        private final int statusCode;

        RingStatus(String msg, int code) {
            this.statusMsg = msg;
            this.statusCode = code;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getStatusMsg() {
            return this.statusMsg;
        }

        /**
         * Unmatched codes such as -1 become UNKNOWN, which also has its own code 6.
         */
        public static RingStatus fromCppRingStatus(int cppStatusCode) {
            RingStatus[] allRingStatus = RingStatus.values();
            for (RingStatus ringStatus : allRingStatus) {
                if (ringStatus.getStatusCode() == cppStatusCode) {
                    return ringStatus;
                }
            }
            return UNKNOWN;
        }
    }



    public enum LightStatus {
        BLACK("BLACK", 0),
        CODE("CODE", 1),
        WHITE("WHITE", 2),
        FLOW("FLOW", 3),
        UNKNOWN("UNKNOWN", 4);

        private final String statusMsg;
        private final int statusCode;

        LightStatus(String msg, int code) {
            this.statusMsg = msg;
            this.statusCode = code;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getStatusMsg() {
            return this.statusMsg;
        }

        /**
         * Codes 0 to 4 map one to one; anything else returns UNKNOWN.
         */
        public static LightStatus fromCppLightStatus(int cppStatusCode) {
            LightStatus[] allLightStatus = LightStatus.values();
            for (LightStatus lightStatus : allLightStatus) {
                if (lightStatus.getStatusCode() == cppStatusCode) {
                    return lightStatus;
                }
            }
            return UNKNOWN;
        }
    }
    //错误编码
    public AlgoErrCode errCode = AlgoErrCode.UNKNOWN;
    //镜圈状态
    public RingStatus ringStatus = RingStatus.UNKNOWN, singleRingStatus = RingStatus.UNKNOWN;
    public LightStatus lightStatus = LightStatus.UNKNOWN;
    public DeviceType deviceType = DeviceType.UNKNOWN;
    //图像质量，返回空这里为0
    public int qualityScore = 0;
    //返回空这里为0
    public long timeMillis = 0;
    //返回空这里为""
    public String retAngles = "";
    //返回空这里为0
    public float retMaxBox = 0;
    //返回空这里为0
    public float zoomRate = 0;
    //返回空这里为0
    public int devFoundNum = 0;
    //返回空这里为0
    public int codeGotNum = 0;
    /**
     * Set by parse to the number of '#'-separated segments; it stays unchanged when parse receives
     * null or an empty string.
     */
    public int codeCount = 0;
    //返回空这里为""
    public String decodeDetail = "";
    //返回空这里为0
    public int detTotalCost = 0;
    public int isScanDevice = 0;

    /**
     * Filled by parse, which appends without clearing, so a second parse call adds to the entries
     * from the first.
     */
    public ArrayList<EyeLightInfo> infos = new ArrayList<>();


    /**
     * 解码灯码的值，至少一个解码成功时返回true
     */
    public boolean deCodeValue() {
        // Each entry's deCodeValue runs even after an earlier one succeeds; the list only collects
        // the successes, so the result is true when at least one entry decoded.
        ArrayList<EyeLightInfo> eyeLightInfos = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            EyeLightInfo info = infos.get(i);
            if (info.deCodeValue()) {
                eyeLightInfos.add(info);
            }
        }
        return eyeLightInfos.size() != 0;
    }

    /**
     * 用"#"分段解析，每段生成一个EyeLightInfo
     * @param args
     */
    public void parse(String args) {
        // Null or empty input returns before codeCount or infos change.
        if(TextUtils.isEmpty(args))
        {
            return;
        }
        // String.split drops trailing empty segments: "a#b#" gives 2 entries, "a##b" gives 3 with
        // an empty middle one, and "#" gives none.
        String[] split = args.split("#");
        codeCount = split.length;
        for (int i = 0; i < split.length; i++) {
            EyeLightInfo info = new EyeLightInfo(split[i]);
            // Copies the current timeMillis, so it must be set before parse for the entries to
            // carry it.
            info.timeMillis = timeMillis;
            infos.add(info);
        }

    }
}

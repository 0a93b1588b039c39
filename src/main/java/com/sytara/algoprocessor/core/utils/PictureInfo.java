/*
 * Collects picture parameters as "key:value " pairs in one text buffer and encodes them as
 * UTF-16LE bytes; isPictureInfoValue tells a caller whether a key is one of the seven fixed names.
 */
package com.sytara.algoprocessor.core.utils;

import java.nio.charset.StandardCharsets;

public class PictureInfo {
    //HDR曝光参数
    public static final String EV_VALUES = "evlist";
    //短帧增益
    public static final String TOTAL_GAIN = "shortgain";
    //长帧增益
    public static final String ADRC_GAIN = "adrcgain";
    //脸部roi
    public static final String FACE_ROI = "faceRoi";
    //算法开关
    public static final String HDR_ENABLE = "hdrenable";
    public static final String SN_ENABLE = "supernightenable";
    //HDR 长短曝的参考帧

    public static final String REF_INDEX = "ref_index";

    StringBuilder mBuilder = new StringBuilder();

    public static boolean isPictureInfoValue(String key) {
        return EV_VALUES.equals(key) || TOTAL_GAIN.equals(key)
                || ADRC_GAIN.equals(key) || FACE_ROI.equals(key)
                || HDR_ENABLE.equals(key) || SN_ENABLE.equals(key)
                || REF_INDEX.equals(key);
    }

    /**
     * Each pair ends with a space, so two appends give "a:1 b:2 " with a trailing space; colons or
     * spaces inside values are not escaped.
     */
    public void append(String key, String value) {
        mBuilder.append(key).append(":").append(value).append(" ");
    }

    public byte[] get() {
        return mBuilder.toString().getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
    }
}

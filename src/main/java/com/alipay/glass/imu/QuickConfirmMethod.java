/*
 * Names confirmation actions and verify modes as string constants and checks a list of action
 * names for them; isQuickModeConfirm combines the tap, slide and nod checks.
 */
package com.alipay.glass.imu;

import java.util.List;

public class QuickConfirmMethod {
    public static final String ACTION_VOICE = "ACTION_VOICE";
    public static final String ACTION_BLINK = "ACTION_BLINK";
    public static final String ACTION_SLIDE = "ACTION_SLIDE";
    public static final String ACTION_NOD = "ACTION_NOD";
    public static final String ACTION_TAP = "ACTION_TAP";
    public static final String ACTION_SHAKE = "ACTION_SHAKE";

    // 虹膜验证
    public static final String VERIFYMODE_IRIS_VERIFY = "IRIS_VERIFY";
    // 快捷验证
    public static final String VERIFYMODE_QUICK_VERIFY = "QUICK_VERIFY";

    /**
     * 是否包含单击确认
     */
    public static boolean isTAPConfirm(List<String> confirmMethodList) {
        // Each check is an exact, case-sensitive List.contains match on the constant, and a null
        // list throws NullPointerException.
        return confirmMethodList.contains(ACTION_TAP);
    }

    /**
     * 是否包含滑动确认
     */
    public static boolean isSLIDEConfirm(List<String> confirmMethodList) {
        return confirmMethodList.contains(ACTION_SLIDE);
    }

    /**
     * 是否包含点头确认
     */
    public static boolean isNODConfirm(List<String> confirmMethodList) {
        return confirmMethodList.contains(ACTION_NOD);
    }

    /**
     * 是否包含眨眼确认
     */
    public static boolean isBLINKConfirm(List<String> confirmMethodList) {
        return confirmMethodList.contains(ACTION_BLINK);
    }

    /**
     * 是否包含语音确认
     */
    public static boolean isVOICEConfirm(List<String> confirmMethodList) {
        return confirmMethodList.contains(ACTION_VOICE);
    }
    /**
     * 是否快捷模式 （点击、滑动、点头都是快捷模式,不包括眨眼和语音）
     */
    public static boolean isQuickModeConfirm(List<String> confirmMethodList) {
        // True if any of tap, slide or nod is present, stopping at the first match; ACTION_SHAKE,
        // ACTION_BLINK or ACTION_VOICE alone give false.
        return isTAPConfirm(confirmMethodList)||isSLIDEConfirm(confirmMethodList)||isNODConfirm(confirmMethodList);
    }
}

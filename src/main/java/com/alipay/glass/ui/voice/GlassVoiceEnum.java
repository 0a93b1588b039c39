/*
 * Lists the voice prompts, each with a numeric id, a default spoken text and a default on-screen
 * tip. It keeps a current copy of both texts per constant in volatile fields. initVoiceEnum resets
 * every current text to its default. getVoiceMessage formats the current spoken text only when
 * values are given and the text holds a % sign, and returns the raw text when formatting throws.
 * getTipMessage returns the current tip unformatted. Ids run from 1 to 72 in declaration order.
 */
package com.alipay.glass.ui.voice;

import com.alipay.glass.log.Log;

/**
 * The glasses' voice prompts: an id the device may map to a recorded clip, the spoken text (a format
 * pattern where the prompt takes values, e.g. amount and currency) and the short text shown on screen.
 */
public enum GlassVoiceEnum {
    GV_PLEASE_LOOK_ALIPAYCODE(1, "请看向支付宝收款码", "请看向收款码"),
    GV_PLEASE_LOOK_ALIPAYCODE_GENIE(2, "请看向支付宝收款码", "请看向收款码"),
    GV_PLEASE_LOOK_BICYCLE_CODE(3, "请看向单车二维码", "请看向单车码"),
    GV_PLEASE_SCANCODE_FIRST(4, "请先扫描收款码", "请先扫码"),
    GV_PAY_FAR_CODE(5, "距离收款码太远，请靠近一些", "请靠近收款码"),
    GV_PAY_CLOSE_CODE(6, "距离收款码太近，请离远一些", "请离远一些"),
    GV_PAY_EDGE_CODE(7, "收款码在画面边缘，请正对收款码", "请正对收款码"),
    GV_PAY_COVERED_CODE(8, "收款码被遮挡，请调整角度", "收款码被遮挡"),
    GV_PAY_COVERED_DEVICE(9, "收款设备被遮挡，请调整角度", "设备被遮挡"),
    GV_PAY_INVALID_ANGLE_DEVICE(10, "请正对收款设备", "请正对设备"),
    GV_PROCESS_RECOGNIZE_MULTICODE(11, "识别到多个二维码，请用手指指向要支付的码", "识别到多个码"),
    GV_PROCESS_FINGER_INVALIDCODE(12, "手指指向的不是收款码，请重新指向", "请指向收款码"),
    GV_INVLIAD_QRCODE_SCAN_ALIPAY_QRCODE_GENIE(13, "无效的二维码，请扫描支付宝收款码", "无效二维码"),
    GV_INVLIAD_QRCODE_SCAN_BICYCLE_QRCODE(14, "无效的二维码，请扫描单车二维码", "无效二维码"),
    GV_SCAN_TIMEOUT_EXIT_PAY(15, "扫码超时，已退出支付", "扫码超时"),
    GV_SCAN_NO_BIND_GENIE(16, "眼镜还未绑定支付宝，请先在手机上绑定", "未绑定支付宝"),
    GV_SAY_PAY_AMOUNT(17, "请说出支付金额", "请说出金额"),
    GV_PAY_SAY_MODIFY_AMOUNT(18, "请说出修改后的金额", "请说出新金额"),
    /**
     * Takes one value: getVoiceMessage("0") gives "金额需大于0"; called with no values it returns
     * "金额需大于%s" as is.
     */
    GV_AMOUNT_NEED_ABOVE_O(19, "金额需大于%s", "金额过小"),
    GV_AMOUNT_EXCEED_MAX_LIMIT(20, "金额不能超过%s", "金额超限"),
    /**
     * Takes two values, amount then currency: getVoiceMessage("5000", "元") gives
     * "超过单笔限额，请支付5000元以内的金额".
     */
    GV_AMOUNT_LIMIT(21, "超过单笔限额，请支付%s%s以内的金额", "超过单笔限额"),
    GV_AMOUNT_LIMIT_DAILY(22, "超过每日限额，今日还可支付%s%s", "超过每日限额"),
    GV_AMOUNT_LIMIT_REPEAT(23, "金额超过限额，请重新说出金额", "金额超限"),
    GV_EXCEED_MAX_LIMIT_SAY_CONFIRMPAY(24, "金额较大，确认支付请说确认支付", "请确认大额支付"),
    GV_ORDERAMOUNT_CANNOT_MODIFY(25, "订单金额不能修改", "金额不能修改"),
    GV_NFC_PAY_AMOUNT_CANNOT_MODIFY(26, "碰一下支付金额不能修改", "金额不能修改"),
    GV_PAY_CURRENCY_NOT_ALLOW(27, "暂不支持该币种", "不支持的币种"),
    /**
     * Prompts 28 to 32 take the same two values, e.g. ("12.50", "元") gives "即将支付12.50元，请说确认支付".
     */
    GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY(28, "即将支付%s%s，请说确认支付", "说确认支付"),
    GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY_BROKE_LIMIT(29, "即将支付%s%s，金额较大，请说确认支付", "说确认支付"),
    GV_WILL_PAYXXYUAN_AND_KEY_CONFIRMPAY(30, "即将支付%s%s，请按键确认支付", "按键确认支付"),
    GV_WILL_PAYXXYUAN_HEAD_COMFIRMPAY(31, "即将支付%s%s，请点头确认支付", "点头确认支付"),
    GV_WILL_PAYXXYUAN_AND_SAY_OK(32, "即将支付%s%s，请说好的", "说好的确认"),
    GV_SAY_COMFIRMPAY(33, "请说确认支付", "说确认支付"),
    GV_SAY_COMFIRMOPENDOOR(34, "请说确认开门", "说确认开门"),
    GV_QUICK_TIP_COMFIRMPAY(35, "可直接说确认支付", "说确认支付"),
    GV_QUICK_AGAIN_SAY_COMFIRMPAY(36, "没听清，请再说一次确认支付", "请再说确认支付"),
    GV_QUICK_AGAIN_SAY_COMFIRMOPENDOOR(37, "没听清，请再说一次确认开门", "请再说确认开门"),
    GV_CHECK_NOTSELF_OPERATE(38, "未识别到本人操作，已取消", "非本人操作"),
    GV_PAY_PAYING(39, "正在支付", "支付中"),
    GV_PAYSERVER_ISPENDING_CONFIRM_AGAIN(40, "支付处理中，请再说一次确认支付", "支付处理中"),
    GV_PAYSERVER_ISPENDING_CONFIRM_OPENDOOR_AGAIN(41, "处理中，请再说一次确认开门", "处理中"),
    GV_PAYSERVICE_INTERRUPT(42, "支付服务中断，请稍后再试", "服务中断"),
    GV_PAY_NON_NETWORK(43, "网络不可用，请检查网络后再试", "网络不可用"),
    GV_PAY_TIMEOUT_TRY_LATER(44, "支付超时，请稍后再试", "支付超时"),
    GV_PAY_UNKNOWN_CONFIRM_WITH_MERCHANT(45, "支付结果未知，请与商家确认", "结果未知"),
    GV_PAY_FAIL_EXCEED_LIMIT(46, "支付失败，超过限额", "超过限额"),
    GV_PAY_FAIL_INSUFFICIENT_BALANCE(47, "支付失败，余额不足", "余额不足"),
    GV_PAY_FAIL_PAYFUNCTION_ALREADY_CLOSE(48, "支付失败，眼镜支付已关闭", "支付已关闭"),
    GV_PAY_FAIL_USE_PHONE_ALIPAY(49, "支付失败，请使用手机支付宝支付", "请用手机支付"),
    GV_NEAR_OVERTIME_EXIT(50, "长时间未操作，即将退出", "即将退出"),
    GV_NEAR_OPEN_DOOR_OVERTIME_EXIT(51, "长时间未操作，即将退出开门", "即将退出"),
    GV_CONFIRM_AMOUNT_OVERTIME_EXIT_GENIE(52, "确认金额超时，已退出", "已退出"),
    GV_CONFIRM_PAY_OVERTIME_EXIT_GENIE(53, "确认支付超时，已退出", "已退出"),
    GV_EXIT_PAY(54, "已退出支付", "已退出支付"),
    GV_OK_EXIT(55, "好的，已退出", "已退出"),
    GV_DEMO_MODE_FAIL(56, "演示模式不可用", "演示失败"),
    GV_START_BINDING_ON_PHONE(57, "请在手机上完成绑定", "请在手机上绑定"),
    GV_BIND_SUCCESS(58, "绑定成功", "绑定成功"),
    GV_BIND_FAILED(59, "绑定失败，请重试", "绑定失败"),
    GV_BIND_MINAPP_DISCONNECT(60, "手机连接已断开，请重新绑定", "连接已断开"),
    GV_EXIT_BINDING(61, "已退出绑定", "已退出绑定"),
    GV_SERVICE_OPEN_START(62, "正在开通服务", "开通中"),
    GV_SERVICE_OPEN_SUCCESS(63, "服务开通成功", "开通成功"),
    GV_SERVICE_OPEN_FAIL(64, "服务开通失败", "开通失败"),
    GV_COFFEE_EXIT(65, "已退出点咖啡", "已退出"),
    GV_COFFEE_EXIT_WITH_NO_LOCATION(66, "无法获取位置，已退出点咖啡", "无法定位"),
    GV_COFFEE_EXIT_WITH_TIME_END(67, "不在营业时间，已退出点咖啡", "不在营业时间"),
    GV_COFFEE_NOT_SUPPORT_COFFEE(68, "暂不支持该咖啡", "暂不支持"),
    GV_TOP_UP_AMOUNT_SAY_OR_SELECT(69, "请说出或选择充值金额", "选择充值金额"),
    GV_TOP_UP_MODIFY_PHONE(70, "请说出要充值的手机号", "请说手机号"),
    GV_TOP_UP_MODIFY_PHONE_NO_COMPLETE(71, "手机号不完整，请重新说出", "手机号不完整"),
    GV_TOP_UP_EXIT(72, "已退出充值", "已退出充值");

    private static final String TAG = "GlassVoiceEnum";
    /**
     * Fixed per constant and unique across the list.
     */
    private final int voiceId;
    private final String defaultVoice;
    private final String defaultTip;
    /**
     * Volatile so a reset by initVoiceEnum on one thread is seen by readers on others. Only the
     * constructor and initVoiceEnum write these two fields.
     */
    private volatile String voiceMessage;
    private volatile String tipMessage;

    GlassVoiceEnum(int voiceId, String voice, String tip) {
        this.voiceId = voiceId;
        this.defaultVoice = voice;
        this.defaultTip = tip;
        this.voiceMessage = voice;
        this.tipMessage = tip;
    }

    /** Sets every prompt back to its own text (run when the voice manager starts). */
    public static void initVoiceEnum() {
        // Walks every constant, so after this call each current text equals its default again.
        for (GlassVoiceEnum e : values()) {
            e.voiceMessage = e.defaultVoice;
            e.tipMessage = e.defaultTip;
        }
    }

    public int getVoiceId() {
        return voiceId;
    }

    /** The spoken text, with the values filled in where the prompt takes them. */
    public String getVoiceMessage(Object... args) {
        // Read once into a local so the % check and the format use the same text even if a reset
        // runs in between.
        String pattern = voiceMessage;
        // Texts without % come back untouched even when values are passed, e.g.
        // GV_BIND_SUCCESS("x") gives "绑定成功".
        if (args == null || args.length == 0 || !pattern.contains("%")) {
            return pattern;
        }
        try {
            // Extra values are ignored by String.format. Too few values throw
            // MissingFormatArgumentException, caught below.
            return String.format(pattern, args);
        } catch (Exception e) {
            Log.w(TAG, "format " + name() + " failed: " + e.getMessage());
            // Falls back to the unformatted pattern, so GV_AMOUNT_LIMIT with only "5000" is spoken
            // with its %s left in.
            return pattern;
        }
    }

    /**
     * Never formatted; none of the default tips contain a placeholder.
     */
    public String getTipMessage() {
        return tipMessage;
    }
}

/*
 * Error codes, each holding a base message that getMessage can format with arguments, plus a note.
 * getErrorCodeByInt maps a number to the matching Q constant, with Q9992 as the fallback. The QR
 * scan strings below are separate from the enum values.
 */
package com.pelrilia.glasses.smart;

import com.pelrilia.glasses.framework.log.Logger;

/**
 * 错误码定制，建议使用 Q + 6位业务码命名，
 * baseMsg为错误信息，请不要使用对人可读的文案，
 * note可以添加对错误码的自定义注释
 */
public enum SmartErrorCode {
    Q100000("支付成功", "无需处理"),
    Q9990("AlipayGlassSDKExit", "眼镜SDK已退出，通知厂商侧语音助手退出技能，恢复到Idle状态等待下次唤醒"),
    Q9991("AlipayGlobalStateChange", "通知厂商SDK状态机变化"),
    Q9992("系统繁忙,请稍后再试", "通用错误提示"),
    Q9993("AGSDeviceUnbind","设备未绑定用户"),
    Q9994("AGSServiceUnavailable","用户服务未开通"),

    H8000("verify pass", "核验通过,发起开锁"),
    H8001("verify pass", "核验通过,发起关锁"),
    H8002("verify failed,", "未识别到你的身份，请重复语音指令"),
    H8003("verify failed,", "识别失败，请使用手机支付宝开锁"),
    H8004("verify failed,", "识别失败，请使用手机支付宝关锁"),
    H8005("verify pass", "核验通过,支付中"),
    H8006("verify failed,", "识别失败，请使用手机支付宝操作"),


    Z7000("pay succeed", "支付成功，请在手机APP查看账单"),
    Z7001("pay failed", "支付失败"),

    ;


    /**
     * Scan status strings; neither method in this enum uses them.
     */
    public final static String QRScanSucceed= "1002";
    public final static String QRScanFailed= "1001";
    public final static String QRScanStart= "10000";

    private final static String TAG = "AGSErrorCode";

    private final String baseMsg;
    private final String noteMsg;

    SmartErrorCode(String msg, String note) {
        this.baseMsg = msg;
        this.noteMsg = note;
    }

    public static SmartErrorCode getErrorCodeByInt(int code) {
        // Any number with no matching constant returns Q9992. For example, 8000 returns Q9992
        // because H8000 does not start with Q, while 9993 returns Q9993.
        SmartErrorCode res = Q9992;
        for (SmartErrorCode code2 : SmartErrorCode.values()) {
            // The comparison ignores case and always prefixes "Q", so only Q constants can match.
            if (code2.name().equalsIgnoreCase("Q" + code)) {
                res = code2;
                break;
            }
        }
        return res;
    }

    public String getMessage(Object ...args) {
        // An explicit null array, or no arguments at all, returns the raw base message.
        if(args == null) {
            return baseMsg;
        }
        if(args.length == 0) {
            return baseMsg;
        }
        try {
            // Extra arguments are ignored by String.format. A bad format pattern is logged, and
            // the unformatted base message is returned.
            return String.format(baseMsg, args);
        }catch (Throwable throwable) {
            Logger.error(TAG, "get error message failed");
        }
        return baseMsg;
    }

    public String getNoteMessage() {
        return noteMsg;
    }
}

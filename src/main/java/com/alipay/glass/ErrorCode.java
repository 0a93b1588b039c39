package com.alipay.glass;

import com.alipay.glass.log.Log;

/**
 * Result and error codes of the glass pay SDK: Q + business code, with the message shown or spoken
 * to the user (a format pattern where values are filled in).
 */
public enum ErrorCode {
    Q100000("支付成功"),
    Q100002("扫码超时，请重试"),
    Q100004("收款码解析失败"),
    Q100006("未识别到有效收款码"),
    Q100007("扫码失败，请重试"),
    Q100010("网络连接失败", "请检查手机网络后重试", "网络异常"),
    Q100011("服务已退出", "请重新唤醒支付", "已退出"),
    Q100012("眼镜还未绑定支付宝"),
    Q100500("支付失败"),
    Q100501("支付失败，请稍后再试"),
    Q100504("支付失败，请使用手机支付宝"),
    Q100559("支付失败，超过限额"),
    Q100560("支付失败，眼镜支付已关闭"),
    Q100561("暂不支持该收款码"),
    Q100562("支付失败，余额不足"),
    Q100563("身份核验未通过"),
    Q100564("账号已解绑"),
    Q100565("不能向自己付款"),
    Q100566("扫码失败"),
    Q100570("金额确认失败"),
    Q100571("已退出充值"),
    Q100572("已从外部退出"),
    Q100573("确认超时，已退出"),
    Q100574("确认金额超时，已退出"),
    Q100575("金额超过限额"),
    Q100576("充值失败"),
    Q100577("没有可授权手机号"),
    Q100594("请求失败"),
    Q100595("已退出，停止查询订单"),
    Q100596("支付结果未知，请与商家确认"),
    Q100597("订单查询结果异常"),
    Q100598("支付异常"),
    Q100599("支付失败"),
    Q100600("闪付失败，请使用手机支付宝"),
    Q9990("AlipayGlassSDKExit"),
    Q9991("AlipayGlobalStateChange");

    /** Texts of the error dialog: title, second line and the small tip. */
    public static class ErrorUIConfig {
        public final String message;
        public final String subMessage;
        public final String tipMessage;

        public ErrorUIConfig(String message, String subMessage, String tipMessage) {
            this.message = message;
            this.subMessage = subMessage;
            this.tipMessage = tipMessage;
        }
    }

    private static final String TAG = "ErrorCode";
    private final String baseMsg;
    private final String subMsg;
    private final String tipMsg;

    ErrorCode(String msg) {
        this(msg, null, null);
    }

    ErrorCode(String msg, String sub, String tip) {
        this.baseMsg = msg;
        this.subMsg = sub;
        this.tipMsg = tip;
    }

    /** The code named "Q" + code, else the given fallback. */
    public static ErrorCode getErrorCodeByInt(int code, ErrorCode fallback) {
        for (ErrorCode c : values()) {
            if (c.name().equals("Q" + code)) {
                return c;
            }
        }
        return fallback;
    }

    /** The dialog texts of a code, or null when the code has no dialog of its own. */
    public static ErrorUIConfig getErrorUIConfig(ErrorCode code) {
        if (code == null || code.subMsg == null) {
            return null;
        }
        return new ErrorUIConfig(code.baseMsg, code.subMsg, code.tipMsg);
    }

    /** The plain message of this code, as it is shown or spoken to the user. */
    public String getNoteMsg() {
        return baseMsg;
    }

    public String getMessage(Object... args) {
        if (args == null || args.length == 0) {
            return baseMsg;
        }
        try {
            return String.format(baseMsg, args);
        } catch (Exception e) {
            Log.w(TAG, "format " + name() + " failed");
            return baseMsg;
        }
    }
}

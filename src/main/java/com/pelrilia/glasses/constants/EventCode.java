package com.pelrilia.glasses.constants;

import java.util.Collections;
import java.util.Map;

/**
 * Events the glasses services send to the host app (AGSSDKCallback.onEvent) to open one of its own
 * features: the code names the feature, the message says it in words.
 */
public enum EventCode {
    START_PAY("AGSStartPay", "打开支付"),
    START_TRANS("AGSStartTranslation", "打开翻译");

    private final String code;
    private final String message;

    EventCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** No extra values go with these events. */
    public Map<String, Object> getExtInfo() {
        return Collections.emptyMap();
    }
}

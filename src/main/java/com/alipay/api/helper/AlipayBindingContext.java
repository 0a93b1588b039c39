package com.alipay.api.helper;

import com.alipay.api.callback.BindingCallBack;

/**
 * One binding session: its id, whether it only binds (no payment follows), the server's operation,
 * the bind token and the host's callback.
 */
public class AlipayBindingContext {
    public final boolean isOnlyBind;
    private final String contextUUID;
    private final String operation;
    private final String bindToken;
    private final BindingCallBack callBack;

    public AlipayBindingContext(String contextUUID, boolean isOnlyBind, String operation, String bindToken,
                                BindingCallBack callBack) {
        this.contextUUID = contextUUID;
        this.isOnlyBind = isOnlyBind;
        this.operation = operation;
        this.bindToken = bindToken;
        this.callBack = callBack;
    }

    public String getContextUUID() {
        return contextUUID;
    }

    public String getBindToken() {
        return bindToken;
    }

    @Override
    public String toString() {
        return "AlipayBindingContext{session=" + contextUUID + ", onlyBind=" + isOnlyBind + ", operation=" + operation
                + ", callBack=" + callBack + "}";
    }
}

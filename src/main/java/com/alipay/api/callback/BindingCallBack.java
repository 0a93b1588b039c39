package com.alipay.api.callback;

import java.util.Map;

/** Progress and outcome of binding the glasses to an account. */
public interface BindingCallBack {
    void onGetBindingSchemeSuccess(String bindingScheme, String data);

    void onBindingSuccess();

    void onBindingFailed(String errorCode);

    Map<String, Object> onGetBindExtInfo(Map<String, Object> extInfo, String action);

    String getReturnUrl();
}

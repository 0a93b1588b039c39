// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk): device tokens are not issued here; only the types callers name.
package com.alipay.alipaysecuritysdk.common.model;

/** Told when the token init ends. */
public interface InitResultListener {
    void onResult(boolean success, TokenResult result, String extra);
}

// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk): device tokens are not issued here; only the types callers name.
package com.alipay.alipaysecuritysdk.common.model;

/** The device token of an init. */
public class TokenResult {
    public String apdidToken;
}

/*
 * Receives a login token with its vendor name, or a failure reason.
 */
package com.uc.account.sdk.base.phone;

public interface IPhoneTokenGetCallback {

    void onSuccess(String vendor, String token);

    void onFail(String error);

}

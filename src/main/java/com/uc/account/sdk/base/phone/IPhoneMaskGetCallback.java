/*
 * Receives a phone number lookup: its fields on success, otherwise a reason.
 */
package com.uc.account.sdk.base.phone;

public interface IPhoneMaskGetCallback {

    void onSuccess(String phoneMask, String vendor, String protocalName, String protocalUrl);

    void onFail(String error);

}

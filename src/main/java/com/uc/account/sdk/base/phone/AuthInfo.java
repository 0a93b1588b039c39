/*
 * Plain data holder for one phone-number lookup result: the number, its vendor, and a protocol
 * name and URL. It is filled either from a JSON object by the static parser or field by field
 * through the setters, as LoginPhoneHelper does after a lookup.
 */
package com.uc.account.sdk.base.phone;

import org.json.JSONObject;

public class AuthInfo {
    private String phoneNumber;
    private String phoneVendor;
    private String protocolName;
    private String protocolUrl;

    /**
     * Returns null for a null object; otherwise optString turns each missing key into an empty
     * string rather than null.
     */
    public static AuthInfo parsAuthInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AuthInfo authInfo = new AuthInfo();
        authInfo.setPhoneNumber(jsonObject.optString("phone_number"));
        authInfo.setPhoneVendor(jsonObject.optString("vendor"));
        authInfo.setProtocolName(jsonObject.optString("protocol_name"));
        authInfo.setProtocolUrl(jsonObject.optString("protocol_url"));
        return authInfo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneVendor() {
        return phoneVendor;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneVendor(String phoneVendor) {
        this.phoneVendor = phoneVendor;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

}

/*
 * Holds upload credentials as three strings. They start as null and have no validation.
 */
package com.uc.clouddrive.common;

public class UploadUserInfo {
    String sign;
    String vCode;
    String kps;

    public String getKps() {
        return kps;
    }

    public String getSign() {
        return sign;
    }

    public String getvCode() {
        return vCode;
    }

    public void setKps(String kps) {
        this.kps = kps;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }
}

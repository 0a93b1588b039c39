/*
 * A coordinate extended with an error code and message, so one object can carry a location result
 * together with its failure status. The coordinates go to the parent's constructor and are read
 * back through its getters. The error fields stay settable after construction.
 */
package com.alibaba.wow.commonservice.location;

public class DetailLatLng extends LatLng {

    private int errorCode;
    private String errorMsg;

    public DetailLatLng(double latitude, double longitude, int errorCode, String errorMsg) {
        super(latitude, longitude);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // The int error code is wrapped in quotes like the string fields, for example
        // errorCode='5'.
        return "DetailLatLng{" +
                "latitude=" + getLatitude() +
                ", longitude=" + getLongitude() +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}

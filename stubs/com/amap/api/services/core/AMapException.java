// Stand-in for the AMap SDK (com.amap.api.services.core): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.core;


public class AMapException extends Exception {
    private int errorCode;
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int v) { this.errorCode = v; }
    public static final int CODE_AMAP_SUCCESS = 1000;
    public AMapException(String message) { super(message); }
    public String getErrorMessage() { return getMessage(); }
}

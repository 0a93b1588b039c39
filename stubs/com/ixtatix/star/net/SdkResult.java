// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.net;

/** Outcome of one SDK request. */
public class SdkResult {
    public final boolean success;
    public final String body;
    public final String errorCode;
    public final int responseCode;
    public final String errorMessage;
    public final long netCostTime;

    public SdkResult(boolean success, String body, long netCostTime) {
        this.success = success;
        this.body = body;
        this.errorCode = "0";
        this.responseCode = 200;
        this.errorMessage = "";
        this.netCostTime = netCostTime;
    }

    public SdkResult(boolean success, String errorCode, int responseCode, String errorMessage) {
        this.success = success;
        this.body = "";
        this.errorCode = errorCode;
        this.responseCode = responseCode;
        this.errorMessage = errorMessage;
        this.netCostTime = 0;
    }
}

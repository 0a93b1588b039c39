/*
 * Holds the mutable record of one pairing attempt: PairResultAnalysis fills it in and TraceLog
 * turns its getters into trace fields.
 */
package com.alibaba.ailabs.iot.aisbase.utils.ut;

public class PairResultBean {
    /**
     * Stays -1 until the attempt ends; success sets 0 and failure sets the caller's code.
     */
    public int code = -1;
    public int rssi;
    public int bondedDeviceCount;
    /**
     * Wall-clock milliseconds stamped by beginScan; recordSuccess subtracts it to get the cost.
     */
    public long startTime = 0;
    /**
     * Written only on success, so a failed attempt reports 0.
     */
    public long costTimeMs = 0;
    public String traceId;
    public String macAddress;
    /**
     * Null until beginScan; beginScan treats an empty value as a new record, then it holds one of
     * the PairResultAnalysis stage constants.
     */
    public String state;
    /**
     * Either "success" or "failed" once the attempt ends.
     */
    public String result;
    public String message;
    public String startFrom;

    public int getBondedDeviceCount() {
        return bondedDeviceCount;
    }

    public int getCode() {
        return code;
    }

    public long getCostTimeMs() {
        return costTimeMs;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public int getRssi() {
        return rssi;
    }

    public String getStartFrom() {
        return startFrom;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getState() {
        return state;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setBondedDeviceCount(int bondedDeviceCount) {
        this.bondedDeviceCount = bondedDeviceCount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCostTimeMs(long costTimeMs) {
        this.costTimeMs = costTimeMs;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setStartFrom(String startFrom) {
        this.startFrom = startFrom;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}

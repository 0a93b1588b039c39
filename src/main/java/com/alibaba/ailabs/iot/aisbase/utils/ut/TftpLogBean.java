/*
 * Holds the mutable record of one TFTP transfer; TftpLogAnalysis fills it in and TraceLog turns
 * its getters into trace fields.
 */
package com.alibaba.ailabs.iot.aisbase.utils.ut;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keeps the class and its members from being removed or renamed by code shrinking.
 */
@Keep
public class TftpLogBean {
    /**
     * Holds the start timestamp until recordSuccess turns it into the elapsed milliseconds; a
     * failure sets it to 0.
     */
    private long fullCostTime;
    /**
     * Holds the start timestamp until markTransferEnd turns it into elapsed milliseconds; it is
     * set to 0 for downloads and failures.
     */
    private long transferCostTime;
    private long fileSize;
    private int code;
    private String result;
    private String traceId;
    /**
     * 1 for a download and 2 for an upload, as set by TftpLogAnalysis.
     */
    private int dataFlow;
    /**
     * Stays null unless recordLostBlocks is called; the trace then sends an empty string instead.
     */
    private List<Integer> lostBlock;
    private byte channelId;
    private String message;
    /**
     * Speed in KB/s; it stays 0 unless a positive transfer time was recorded.
     */
    private double speed;

    public byte getChannelId() {
        return channelId;
    }

    public int getCode() {
        return code;
    }

    public int getDataFlow() {
        return dataFlow;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFullCostTime() {
        return fullCostTime;
    }

    public List<Integer> getLostBlock() {
        return lostBlock;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public double getSpeed() {
        return speed;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getTransferCostTime() {
        return transferCostTime;
    }

    public void setChannelId(byte channelId) {
        this.channelId = channelId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDataFlow(int dataFlow) {
        this.dataFlow = dataFlow;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFullCostTime(long fullCostTime) {
        this.fullCostTime = fullCostTime;
    }

    public void setLostBlock(List<Integer> lostBlock) {
        this.lostBlock = lostBlock;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTransferCostTime(long transferCostTime) {
        this.transferCostTime = transferCostTime;
    }
}

/*
 * Mutable bean for state reported by a glasses peer: its Bluetooth address and address type,
 * pairing-advertising and reset flags, a pid, and a 64-bit SPP channel bitmap. Values go in
 * through the setters and come back through the getters with no checks, and the pid getter is
 * named isPid but returns the int.
 */
package com.alibaba.ailabs.iot.gmasdk.model;

import androidx.annotation.Keep;

@Keep
public class GlassStateInfo {
    /**
     * 对端蓝牙地址
     */
    private String peerAddr;
    private int addrType;
    private boolean pairAdv;
    private int pid;
    private boolean reset;
    /**
     * Bit i set means SPP channel i is present; GlassStateSppChannelMap.setSppChannelMap turns
     * this value into a set of channel numbers.
     */
    private long sppChanBitMap;

    public GlassStateInfo() {
    }

    public int getAddrType() {
        return addrType;
    }

    public String getPeerAddr() {
        return peerAddr;
    }

    public long getSppChanBitMap() {
        return sppChanBitMap;
    }

    public boolean isPairAdv() {
        return pairAdv;
    }

    public int isPid() {
        return pid;
    }

    public boolean isReset() {
        return reset;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public void setPairAdv(boolean pairAdv) {
        this.pairAdv = pairAdv;
    }

    public void setPeerAddr(String peerAddr) {
        this.peerAddr = peerAddr;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public void setSppChanBitMap(long sppChanBitMap) {
        this.sppChanBitMap = sppChanBitMap;
    }
}

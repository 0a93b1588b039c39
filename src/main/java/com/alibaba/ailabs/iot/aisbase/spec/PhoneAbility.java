/*
 * Phone-side values are kept in a plain bean and encoded to CBOR with Jackson, which finds the
 * properties through the public getters. If there is nothing to encode or encoding fails, a fixed
 * three-byte array is returned instead, so callers always get bytes to send.
 */
package com.alibaba.ailabs.iot.aisbase.spec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.io.Serializable;

public class PhoneAbility implements Serializable {

    private final static ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    /**
     * A null argument and any caught failure give the same fallback array. The exception is
     * discarded without logging.
     */
    public static byte[] toCBorData(PhoneAbility phoneAbility) {
        if (phoneAbility == null) {
            return new byte[]{0x01, 0x00, 0x01};
        }
        try {
            return cborMapper.writeValueAsBytes(phoneAbility);
        } catch (Throwable ignored) {
        }
        return new byte[]{0x01, 0x00, 0x01};
    }

    /**
     * The fields have no annotations, so Jackson takes the CBOR map keys from the getter names,
     * for example getPeerAddr becomes "peerAddr". Renaming a getter changes the encoded key.
     */
    private String peerAddr;
    private int addrType;
    private int version;
    private long time;
    private long timeOffset;
    private String os;
    private String timeZoneId;

    public int getAddrType() {
        return addrType;
    }

    public String getOs() {
        return os;
    }

    public String getPeerAddr() {
        return peerAddr;
    }

    public long getTime() {
        return time;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public int getVersion() {
        return version;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPeerAddr(String peerAddr) {
        this.peerAddr = peerAddr;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

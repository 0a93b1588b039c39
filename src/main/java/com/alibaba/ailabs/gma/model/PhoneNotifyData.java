/*
 * Wraps an optional deviceDelete record holding a mac string, and toCBorData encodes it to CBOR
 * bytes with Jackson.
 */
package com.alibaba.ailabs.gma.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.io.Serializable;

@Keep
public class PhoneNotifyData implements Serializable {

    private DeviceDeleteInfo deviceDelete;

    /**
     * A single ObjectMapper over a CBORFactory is shared by every call; Jackson mappers can be
     * reused across threads once configured.
     */
    private static final ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    /**
     * Returns the single byte 0x00 both for null input and when encoding throws, so the caller
     * always gets a non-empty array and cannot tell the two cases apart.
     */
    public static byte[] toCBorData(PhoneNotifyData phoneNotifyData) {
        if (phoneNotifyData == null) {
            return new byte[]{0x00};
        }
        try {
            return cborMapper.writeValueAsBytes(phoneNotifyData);
        } catch (Throwable throwable) {
            return new byte[]{0x00};
        }
    }

    public DeviceDeleteInfo getDeviceDelete() {
        return deviceDelete;
    }

    public void setDeviceDelete(DeviceDeleteInfo deviceDelete) {
        this.deviceDelete = deviceDelete;
    }

    public static class DeviceDeleteInfo implements Serializable {
        private String mac;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }
    }


}

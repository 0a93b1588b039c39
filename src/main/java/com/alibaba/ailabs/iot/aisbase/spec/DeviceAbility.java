/*
 * Holds one reset flag a device sends to the phone. The flag can be decoded from CBOR bytes with a
 * Jackson mapper, or passed between Android components as a Parcel that carries a single byte.
 */
package com.alibaba.ailabs.iot.aisbase.spec;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

/**
 * 设备向手机申请的Ability
 */
public class DeviceAbility implements Parcelable {
    public boolean reset = false;

    /**
     * 是否需要对设备重置
     */
    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }


    public DeviceAbility() {
    }

    /**
     * Reads the byte that writeToParcel wrote, so any nonzero byte means true. Both methods must
     * read and write the same fields in the same order.
     */
    private DeviceAbility(Parcel in) {
        reset = in.readByte() != 0;
    }
    /**
     * One mapper is shared by every fromCbor call.
     */
    private static final ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    public static <T> T fromCbor(byte[] cborData, Class<T> tClass) throws Exception {
        return cborMapper.readValue(cborData, tClass);
    }

    /**
     * Returns the decoded object only when decoding succeeds. Null input, empty input and any
     * Throwable all give a new instance with reset false, so the result is never null.
     */
    public static DeviceAbility parseFromBytes(byte[] abilityBytes) {
        final DeviceAbility ability = new DeviceAbility();
        ability.setReset(false);
        if (abilityBytes == null || abilityBytes.length < 1) {
            return ability;
        }
        try {
            return fromCbor(abilityBytes, DeviceAbility.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ability;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false.
        dest.writeByte((byte) (reset ? 1 : 0));
    }

    @Override
    public String toString() {
        return "DeviceAbility{" +
                "reset=" + reset +
                '}';
    }

    public static final Creator<DeviceAbility> CREATOR = new Creator<DeviceAbility>() {
        @Override
        public DeviceAbility createFromParcel(Parcel in) {
            return new DeviceAbility(in);
        }

        @Override
        public DeviceAbility[] newArray(int size) {
            return new DeviceAbility[size];
        }
    };
}

/*
 * Decodes the manufacturer-specific part of a BLE advertisement into an app ID, feature flags, a
 * product ID, a MAC address and trace bytes, and carries the result across Android Parcels.
 * parseFromBytes first checks the record's company ID, then copies fixed offsets. It derives the
 * reset, channel-type and pairing values from the feature byte with checkBit and checkTwoBitsFast.
 * The Parcel constructor and writeToParcel use the same field order, and the Parcel constructor
 * rebuilds the derived flags from the feature byte rather than reading them.
 */
package com.alibaba.ailabs.iot.aisbase.spec;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * BLE 厂商数据
 * Offset    Length    Description
 * 0         2         Company ID (reversed order)
 * 2         3         Device Application ID (3 chars)
 * 5         1         Device Features: Bit[4]: pairing, Bit[3..2]: channel type, Bit[0]: reset
 * 6         4         Device ProductID
 * 10        6         Device MAC address (reversed order)
 * 16        2         Trace Info
 */
public class AISManufacturerADData implements Parcelable {
    private static final String TAG = "GMA." + AISManufacturerADData.class.getSimpleName();

    // Company identifier(Company ID)
    private byte[] mCompanyId;

    // Device application ID, 3 characters
    private byte[] mAppID = new byte[3];

    // Device features
    // Bit[4]      pairing flag
    // Bit[3..2]   channel type
    // Bit[0]      reset flag
    private byte mFeature;

    /**
     * Reset flag, bit 0 of the feature byte
     */
    private boolean mIsReset;

    /**
     * Channel type, bits 3..2 of the feature byte
     */
    private String mChannelType;

    /**
     * Pairing flag, bit 4 of the feature byte
     */
    private boolean mIsPairing;

    // Device ProductID, 4 bytes
    private byte[] mPId;

    // Device MAC, 6 bytes
    private byte[] mMacAddress = new byte[6];

    // Trace Info, 2 bytes
    private byte[] mTraceInfo = new byte[2];

    /**
     * Returns null only when validation fails. Otherwise it returns an object even when a later
     * offset is out of range, and fields past that offset keep their defaults. Validation asks for
     * 14 bytes while offsets up to 17 are read; e.g. a 16-byte record fills the MAC but leaves the
     * trace info as two zero bytes.
     */
    public static AISManufacturerADData parseFromBytes(byte[] deviceScanRecordBytes) {
        if (!isValidAISBluetoothDevice(deviceScanRecordBytes)) {
            return null;
        }

        AISManufacturerADData manufacturerData = new AISManufacturerADData();
        try {
            // APP ID
            manufacturerData.mAppID = new byte[] {
                    deviceScanRecordBytes[2], deviceScanRecordBytes[3], deviceScanRecordBytes[4]
            };

            // Flag Bit
            manufacturerData.mFeature = deviceScanRecordBytes[5];
            // E.g. feature 0x19 (binary 0001 1001) gives reset true, channel type "10" and pairing
            // true.
            manufacturerData.mIsReset = checkBit(manufacturerData.mFeature, 0);
            manufacturerData.mChannelType = checkTwoBitsFast(manufacturerData.mFeature, 2);
            manufacturerData.mIsPairing = checkBit(manufacturerData.mFeature, 4);

            // PID
            manufacturerData.mPId = new byte[] {
                    deviceScanRecordBytes[6], deviceScanRecordBytes[7], deviceScanRecordBytes[8], deviceScanRecordBytes[9]
            };

            // MAC, stored in reverse order in the record
            manufacturerData.mMacAddress = new byte[6];
            // Record bytes 15 down to 10 become MAC bytes 0 to 5, undoing the reversed order.
            for (int i = 0; i < 6; i++) {
                manufacturerData.mMacAddress[i] = deviceScanRecordBytes[15 - i];
            }

            // Trace Info
            manufacturerData.mTraceInfo = new byte[] {deviceScanRecordBytes[16], deviceScanRecordBytes[17]};

            // The company ID logged is the constant set by the constructor, not bytes read from
            // the record.
            LogUtils.d(TAG, "AISManufacturerADData" +
                    " companyId:" + ConvertUtils.bytesToHexString(manufacturerData.mCompanyId) +
                    ", appId:" + new String(manufacturerData.mAppID, StandardCharsets.UTF_8) +
                    ", pid:" + Utils.f(manufacturerData.mPId) +
                    ", address:" + ConvertUtils.bytesToHexString(manufacturerData.mMacAddress));
        } catch (Exception e) {
            LogUtils.d(TAG, "AISManufacturerADData parseFromBytes error:" + e.getMessage());
        }
        return manufacturerData;
    }

    /**
     * The company ID is stored low byte first, so bytes 1 and 0 are swapped before the comparison.
     */
    private static boolean isValidAISBluetoothDevice(byte[] bytes) {
        return bytes != null && bytes.length >= 14
                && Arrays.equals(Constants.PREFIX_BYTES,
                new byte[] {bytes[1], bytes[0]});
    }

    /**
     * 判断某一位是否为1，位置从0（最低位）开始
     * @param num 8位2进制数
     * @param pos 位指针
     * @return 该位是否为1
     */
    public static boolean checkBit(byte num, int pos){
        if (pos < 0 || pos > 7) {
            throw new IllegalArgumentException("bitPos must be 0-7");
        }
        // The shift sign-extends negative bytes, but only the lowest bit is kept, so they still
        // work; e.g. 0x10 at pos 4 gives true.
        return (num >> pos & 1) == 1;
    }

    /**
     * 取出从pos开始的两个比特，位置从0（最低位）开始
     * @param num 8位2进制数
     * @param pos 位指针
     * @return 两个比特的字符串形式
     */
    public static String checkTwoBitsFast(byte num, int pos) {
        String[] lookup = {"00", "01", "10", "11"};

        // pos is not range-checked. Masking with 3 keeps the lookup index in 0 to 3 even for
        // negative bytes; e.g. 0x0C at pos 2 gives 3, "11".
        int value = num >> pos;
        value = value & 3;
        return lookup[value];
    }

    public byte[] getPId() {
        return mPId;
    }

    public void setPId(byte[] mPId) {
        this.mPId = mPId;
    }

    public String getPidStr() {
        return String.valueOf(Utils.f(mPId));
    }

    public byte[] getMacAddress() {
        return mMacAddress;
    }

    public boolean isReset() {
        return mIsReset;
    }

    /**
     * Only this field changes. writeToParcel doesn't store it, so after a Parcel round trip the
     * flag is again bit 4 of mFeature.
     */
    public void setIsPairing(boolean isPairing) {
        this.mIsPairing = isPairing;
    }

    public void setMacAddress(byte[] mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public String getChannelType() {
        return mChannelType;
    }

    public boolean isPairing() {
        return mIsPairing;
    }

    private AISManufacturerADData() {
        // mCompanyId refers to the same array as the constant; the record's own company ID is
        // never read.
        mCompanyId = Constants.PREFIX_BYTES;
    }

    /**
     * Must read in the order writeToParcel writes. The three flags are recomputed from the feature
     * byte.
     */
    public AISManufacturerADData(Parcel in) {
        mCompanyId = in.createByteArray();
        mAppID = in.createByteArray();
        mFeature = in.readByte();
        mIsReset = checkBit(mFeature, 0);
        mChannelType = checkTwoBitsFast(mFeature, 2);
        mIsPairing = checkBit(mFeature, 4);
        mPId = in.createByteArray();
        mMacAddress = in.createByteArray();
        mTraceInfo = in.createByteArray();
    }

    public static final Creator<AISManufacturerADData> CREATOR = new Creator<AISManufacturerADData>() {
        @Override
        public AISManufacturerADData createFromParcel(Parcel in) {
            return new AISManufacturerADData(in);
        }

        @Override
        public AISManufacturerADData[] newArray(int size) {
            return new AISManufacturerADData[size];
        }
    };

    @Override
    public String toString() {
        return "AISManufacturerADData{" +
                "mCompanyId=" + Arrays.toString(mCompanyId) +
                ", mAppID=" + Arrays.toString(mAppID) +
                ", mFeature=" + mFeature +
                ", mIsPairing=" + mIsPairing +
                ", mChannelType='" + mChannelType +
                ", mIsReset='" + mIsReset +
                ", mPId=" + Arrays.toString(mPId) +
                ", mMacAddress=" + Arrays.toString(mMacAddress) +
                ", mTraceInfo=" + Arrays.toString(mTraceInfo) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeByteArray(mCompanyId);
        dest.writeByteArray(mAppID);
        dest.writeByte(mFeature);
        dest.writeByteArray(mPId);
        dest.writeByteArray(mMacAddress);
        dest.writeByteArray(mTraceInfo);
    }

}

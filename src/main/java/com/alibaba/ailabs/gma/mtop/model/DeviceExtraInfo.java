/*
 * Groups extra device details: a raw platform map, skill and network strings, and two nested
 * Parcelable records, GmaExtend and BluetoothStatus, with four strings each. Each class pairs a
 * Parcel constructor with writeToParcel in one fixed order and exposes a CREATOR. The outer class
 * hands the nested records to their own CREATORs through readParcelable. DeviceCard nests this
 * class the same way, so a whole card is rebuilt from one Parcel.
 */
package com.alibaba.ailabs.gma.mtop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class DeviceExtraInfo implements Parcelable {
    /**
     * Raw HashMap with unchecked key and value types. It is written with writeSerializable, so
     * every key and value put in it must be Serializable or writing the Parcel throws.
     */
    private HashMap platform;
    private String skillId;
    private String networkType;
    private GmaExtend gmaExtend;
    private BluetoothStatus bluetooth;


    public DeviceExtraInfo() {
    }

    /**
     * Reads platform, skillId, networkType, gmaExtend and bluetooth in that order, matching
     * writeToParcel. readSerializable yields a newly deserialized map, and a null that was written
     * stays null through the cast.
     */
    protected DeviceExtraInfo(Parcel in) {
        platform = (HashMap) in.readSerializable();
        skillId = in.readString();
        networkType = in.readString();
        gmaExtend = in.readParcelable(GmaExtend.class.getClassLoader());
        bluetooth = in.readParcelable(BluetoothStatus.class.getClassLoader());
    }

    public static final Creator<DeviceExtraInfo> CREATOR = new Creator<DeviceExtraInfo>() {
        @Override
        public DeviceExtraInfo createFromParcel(Parcel in) {
            return new DeviceExtraInfo(in);
        }

        @Override
        public DeviceExtraInfo[] newArray(int size) {
            return new DeviceExtraInfo[size];
        }
    };

    public BluetoothStatus getBluetooth() {
        return bluetooth;
    }

    public GmaExtend getGmaExtend() {
        return gmaExtend;
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * Returns the stored map reference itself, not a copy.
     */
    public HashMap getPlatform() {
        return platform;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setBluetooth(BluetoothStatus bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setGmaExtend(GmaExtend gmaExtend) {
        this.gmaExtend = gmaExtend;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPlatform(HashMap platform) {
        this.platform = platform;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the Parcel layout the constructor reads; flags i pass through to the
     * nested writes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(platform);
        parcel.writeString(skillId);
        parcel.writeString(networkType);
        parcel.writeParcelable(gmaExtend, i);
        parcel.writeParcelable(bluetooth, i);
    }

    /**
     * gmaExtend prints in the default class-and-hash form because GmaExtend does not override
     * toString, while bluetooth prints its fields.
     */
    @Override
    public String toString() {
        return "DeviceExtraInfo{" +
                "platform=" + platform +
                ", skillId='" + skillId + '\'' +
                ", networkType='" + networkType + '\'' +
                ", gmaExtend=" + gmaExtend +
                ", bluetooth=" + bluetooth +
                '}';
    }

    /**
     * Four strings, mac, ext, pid and power, written and read in that exact order. The class is
     * static, so it can be built without an outer DeviceExtraInfo instance.
     */
    public static final class GmaExtend implements Parcelable {
        private String mac;
        private String ext;
        private String pid;
        private String power;


        public GmaExtend() {

        }

        /**
         * All four values are strings, so swapping two reads here without swapping the matching
         * writes would put, for example, the pid text into ext with no error.
         */
        protected GmaExtend(Parcel in) {
            mac = in.readString();
            ext = in.readString();
            pid = in.readString();
            power = in.readString();
        }

        /**
         * Found by DeviceExtraInfo's readParcelable through GmaExtend's class loader.
         */
        public static final Creator<GmaExtend> CREATOR = new Creator<GmaExtend>() {
            @Override
            public GmaExtend createFromParcel(Parcel in) {
                return new GmaExtend(in);
            }

            @Override
            public GmaExtend[] newArray(int size) {
                return new GmaExtend[size];
            }
        };

        public String getExt() {
            return ext;
        }

        public String getMac() {
            return mac;
        }

        public String getPid() {
            return pid;
        }

        public String getPower() {
            return power;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPower(String power) {
            this.power = power;
        }

        /**
         * Returns 0: only strings are written, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(mac);
            parcel.writeString(ext);
            parcel.writeString(pid);
            parcel.writeString(power);
        }
    }

    /**
     * Follows the same pattern as GmaExtend with macAddress, name, pairName and status, and also
     * overrides toString so its fields show inside DeviceExtraInfo.toString.
     */
    public static final class BluetoothStatus implements Parcelable {
        private String macAddress;
        private String name;
        private String pairName;
        private String status;

        public BluetoothStatus() {

        }

        /**
         * The read order macAddress, name, pairName, status mirrors writeToParcel.
         */
        protected BluetoothStatus(Parcel in) {
            macAddress = in.readString();
            name = in.readString();
            pairName = in.readString();
            status = in.readString();
        }

        public static final Creator<BluetoothStatus> CREATOR = new Creator<BluetoothStatus>() {
            @Override
            public BluetoothStatus createFromParcel(Parcel in) {
                return new BluetoothStatus(in);
            }

            @Override
            public BluetoothStatus[] newArray(int size) {
                return new BluetoothStatus[size];
            }
        };

        public String getMacAddress() {
            return macAddress;
        }

        public String getName() {
            return name;
        }

        public String getPairName() {
            return pairName;
        }

        public String getStatus() {
            return status;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPairName(String pairName) {
            this.pairName = pairName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "BluetoothStatus{" +
                    "macAddress='" + macAddress + '\'' +
                    ", name='" + name + '\'' +
                    ", pairName='" + pairName + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }

        /**
         * Each of the four strings may be null; Parcel writes a null string and reads it back as
         * null.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(macAddress);
            parcel.writeString(name);
            parcel.writeString(pairName);
            parcel.writeString(status);
        }
    }
}

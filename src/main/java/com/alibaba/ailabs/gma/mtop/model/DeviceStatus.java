/*
 * Parcelable pair of an icon string and a description string, nested inside DeviceCard and rebuilt
 * there through this CREATOR.
 */
package com.alibaba.ailabs.gma.mtop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceStatus implements Parcelable {
    private String icon;
    private String desc;

    public DeviceStatus() {

    }

    /**
     * Reads icon then desc, the order writeToParcel uses. Both are strings, so swapping one side
     * would exchange them without any error.
     */
    protected DeviceStatus(Parcel in) {
        icon = in.readString();
        desc = in.readString();
    }

    public static final Creator<DeviceStatus> CREATOR = new Creator<DeviceStatus>() {
        @Override
        public DeviceStatus createFromParcel(Parcel in) {
            return new DeviceStatus(in);
        }

        @Override
        public DeviceStatus[] newArray(int size) {
            return new DeviceStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(icon);
        parcel.writeString(desc);
    }

    /**
     * Shown inside DeviceCard.toString; null fields print as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "DeviceStatus{" +
                "icon='" + icon + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}

/*
 * Carries the calling app's id and version across a binder as a Parcelable: writeToParcel writes
 * the two strings, and CREATOR rebuilds an instance through the Parcel constructor, which reads
 * them back in the same order.
 */
package com.alipay.iot.bpaas.api.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The calling app of a bpaas service request (IGlass2PayService.startService): its app id and
 * version, carried across the binder.
 */
public class AppInfo implements Parcelable {

    public String appId;
    public String appVersion;

    public AppInfo() {
    }

    /**
     * Reads appId then appVersion, the order writeToParcel writes them; swapping either side alone
     * would put each value into the other field.
     */
    protected AppInfo(Parcel in) {
        appId = in.readString();
        appVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}

/*
 * Carries a caller's package name, process name, uid and pid across processes as a Parcelable. The
 * Parcel constructor and writeToParcel must use the same field order: two strings, then two ints.
 * The setters return this, so an instance can be built in one chain.
 */
package com.taobao.aranger.core.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * CallerData
 *
 */
@Keep
public class CallerData implements Parcelable {
    private String packageName;
    private String processName;
    private int uid;
    private int pid;

    public CallerData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (packageName, processName, uid, pid);
     * reordering either side shifts every later field.
     */
    protected CallerData(Parcel in) {
        packageName = in.readString();
        processName = in.readString();
        uid = in.readInt();
        pid = in.readInt();
    }

    /**
     * Required by the Parcelable contract so that Parcel reads can rebuild single instances and
     * typed arrays.
     */
    public static final Creator<CallerData> CREATOR = new Creator<CallerData>() {
        @Override
        public CallerData createFromParcel(Parcel in) {
            return new CallerData(in);
        }

        @Override
        public CallerData[] newArray(int size) {
            return new CallerData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the written data contains no file descriptors.
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessName() {
        return processName;
    }

    public int getUid() {
        return uid;
    }

    public CallerData setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public CallerData setPid(int param) {
        this.pid = param;
        return this;
    }

    public CallerData setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public CallerData setUid(int param) {
        this.uid = param;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "CallerData{" +
                "packageName='" + packageName + '\'' +
                ", processName='" + processName + '\'' +
                ", uid=" + uid +
                ", pid=" + pid +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(processName);
        dest.writeInt(uid);
        dest.writeInt(pid);
    }
}

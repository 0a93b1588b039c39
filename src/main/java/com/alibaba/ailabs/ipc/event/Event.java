/*
 * Event is a Parcelable holding a name, a Bundle of data, and the sender's package and pid.
 * writeToParcel and the Parcel constructor use the same field order: name, data, packageName, pid.
 * The public constructor leaves package null and pid 0 until the setters fill them.
 */
package com.alibaba.ailabs.ipc.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named event sent across processes by the router; the sender's package and pid travel with it.
 */
public class Event implements Parcelable {

    private String name;
    private Bundle data;
    private String packageName;
    private int pid;

    public Event(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }

    protected Event(Parcel in) {
        name = in.readString();
        // The Bundle is read with this class's class loader, so Parcelable values inside it can be
        // rebuilt with classes that loader can see.
        data = in.readBundle(getClass().getClassLoader());
        packageName = in.readString();
        pid = in.readInt();
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getName() {
        return name;
    }

    public Bundle getData() {
        return data;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match Event(Parcel). Swapping two writes would misread every later
        // field.
        dest.writeString(name);
        dest.writeBundle(data);
        dest.writeString(packageName);
        dest.writeInt(pid);
    }

    @Override
    public String toString() {
        return "Event{name=" + name + ", packageName=" + packageName + ", pid=" + pid + "}";
    }
}

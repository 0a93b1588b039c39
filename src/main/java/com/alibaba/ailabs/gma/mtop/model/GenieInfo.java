/*
 * Parcelable record of an int type code plus two icon strings, nested in DeviceCard. The class
 * also publishes three int constants for the type field.
 */
package com.alibaba.ailabs.gma.mtop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GenieInfo implements Parcelable {

    public static final int TYPE_NOT_GENIE = 0;

    public static final int TYPE_GENIE = 1;

    public static final int TYPE_INSIDE = 2;

    /**
     * Plain int with no check against the constants; an instance whose type was never set holds 0,
     * the value of TYPE_NOT_GENIE.
     */
    private int type;
    private String icon;
    private String insideIcon;

    public GenieInfo() {

    }

    /**
     * Reads type as an int first, then icon and insideIcon, matching writeToParcel. Putting the
     * readInt anywhere else in the sequence would misread the strings that follow.
     */
    protected GenieInfo(Parcel in) {
        type = in.readInt();
        icon = in.readString();
        insideIcon = in.readString();
    }

    public static final Creator<GenieInfo> CREATOR = new Creator<GenieInfo>() {
        @Override
        public GenieInfo createFromParcel(Parcel in) {
            return new GenieInfo(in);
        }

        @Override
        public GenieInfo[] newArray(int size) {
            return new GenieInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIcon() {
        return icon;
    }

    public String getInsideIcon() {
        return insideIcon;
    }

    public int getType() {
        return type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInsideIcon(String insideIcon) {
        this.insideIcon = insideIcon;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(icon);
        parcel.writeString(insideIcon);
    }
}

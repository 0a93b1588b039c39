/*
 * Models one edit of a preferences file that can be sent between processes as a Parcelable. The
 * public constructor stamps the edit with the next time stamp from OpUnitPool. The package
 * constructor takes a stamp from its caller. The Parcel constructor rebuilds an edit field by
 * field in the same order writeToParcel writes them. Only the abandoned flag can change after
 * construction; OpUnitPool.recycle removes abandoned edits from a transaction.
 */
package com.tencent.qqmusic.splib;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One edit of a preferences file: operation 1 PUT, 2 REMOVE, 3 CLEAR; valueType 0 none, 1 int,
 * 2 boolean, 3 float, 4 long, 5 String, 6 Set of String. The time stamp orders edits across
 * processes; an abandoned edit is skipped when committed.
 */
public class OpUnit implements Parcelable {
    public final int operation;
    @NonNull
    public final String key;
    @Nullable
    public final Object data;
    public final int valueType;
    public final long timeStamp;
    /**
     * Volatile so that abandon called on one thread is seen by isAbandoned on another; it also
     * crosses the parcel as 1 or 0.
     */
    private volatile boolean abandoned;

    public OpUnit(int operation, @NonNull String key, @Nullable Object data, int valueType) {
        // Stamps come from one shared counter, so two edits made in sequence in this process
        // always get strictly increasing stamps.
        this(operation, key, data, valueType, OpUnitPool.nextTimeStamp());
    }

    OpUnit(int operation, @NonNull String key, @Nullable Object data, int valueType, long timeStamp) {
        this.operation = operation;
        this.key = key;
        this.data = data;
        this.valueType = valueType;
        this.timeStamp = timeStamp;
    }

    protected OpUnit(Parcel in) {
        operation = in.readInt();
        String k = in.readString();
        // A null key read from the parcel becomes the empty string, so key keeps its non-null
        // contract.
        key = k == null ? "" : k;
        // Goes through ParcelValues so that a Set of String, which Parcel.writeValue does not
        // take, survives the trip.
        data = ParcelValues.read(in);
        valueType = in.readInt();
        timeStamp = in.readLong();
        abandoned = in.readInt() != 0;
    }

    public void abandon() {
        abandoned = true;
    }

    public boolean isAbandoned() {
        return abandoned;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; any change must be
        // made to both.
        dest.writeInt(operation);
        dest.writeString(key);
        ParcelValues.write(dest, data);
        dest.writeInt(valueType);
        dest.writeLong(timeStamp);
        dest.writeInt(abandoned ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpUnit> CREATOR = new Creator<OpUnit>() {
        @Override
        public OpUnit createFromParcel(Parcel in) {
            return new OpUnit(in);
        }

        @Override
        public OpUnit[] newArray(int size) {
            return new OpUnit[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "OpUnit{op=" + operation + ",key=" + key + ",data=" + data + ",type=" + valueType + ",ts=" + timeStamp
                + (abandoned ? ",abandoned" : "") + "}";
    }
}

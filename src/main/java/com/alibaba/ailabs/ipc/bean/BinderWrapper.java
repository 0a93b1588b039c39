/*
 * Wraps one IBinder so it can travel as a Parcelable. writeToParcel and the Parcel constructor
 * both use the strong-binder calls, so the receiving process gets a live handle to the same
 * binder.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries an IBinder inside a Bundle or Parcel.
 */
public class BinderWrapper implements Parcelable {

    private final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    protected BinderWrapper(Parcel in) {
        // Reads back the single value writeToParcel wrote; the two must stay in step.
        binder = in.readStrongBinder();
    }

    public IBinder getBinder() {
        return binder;
    }

    public static final Creator<BinderWrapper> CREATOR = new Creator<BinderWrapper>() {
        @Override
        public BinderWrapper createFromParcel(Parcel in) {
            return new BinderWrapper(in);
        }

        @Override
        public BinderWrapper[] newArray(int size) {
            return new BinderWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }
}

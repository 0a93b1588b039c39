/*
 * Holds one sync item, pairing a type and a status with a DataItem. Static hooks let native code
 * create items and read back their data and type.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import unet.org.chromium.base.annotations.CalledByNative;

public class SyncItemImpl implements SyncItem {
    private DataItem mData;
    private int mType;
    private int mStatus;

    SyncItemImpl(int type, int status, DataItem data) {
        mType = type;
        mStatus = status;
        mData = data;
    }

    @CalledByNative
    static Object createSyncItem(int type, int status, Object self) {
        // The object must implement DataItem, or a ClassCastException is thrown.
        return new SyncItemImpl(type, status, (DataItem) self);
    }

    @CalledByNative
    static Object getSyncItemData(Object self) {
        // Reads through the SyncItem interface, so any implementation passed from native code is
        // accepted.
        SyncItem tagPackage = (SyncItem)self;
        return tagPackage.getData();
    }

    @CalledByNative
    static int getSyncItemType(Object self) {
        SyncItem tagPackage = (SyncItem)self;
        return tagPackage.getType();
    }

    @Nullable
    @Override
    public DataItem getData() {
        return mData;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public int getType() {
        return mType;
    }

    void setData(DataItem data) {
        mData = data;
    }

    void setStatus(int status) {
        mStatus = status;
    }

    void setType(int type) {
        mType = type;
    }
}

/*
 * Holds one sync data item: an fp string, a content byte array and an optional id. Static hooks
 * let native code build items and read their fields back.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import unet.org.chromium.base.annotations.CalledByNative;

public class DataItemImpl implements DataItem {
    private String mFp;
    private byte[] mContent;
    /**
     * A boxed Long, so an item built with the two-argument constructor has a null id.
     */
    private Long mId;

    DataItemImpl(String fp, byte[] content) {
        mFp = fp;
        mContent = content;
    }

    DataItemImpl(long id, String fp, byte[] content) {
        mId = id;
        mFp = fp;
        mContent = content;
    }

    @CalledByNative
    static Object createDataItem(long id, String tag, byte[] tail_zero_code_length) {
        return new DataItemImpl(id, tag, tail_zero_code_length);
    }

    @CalledByNative
    static byte[] getDataItemContent(Object self) {
        // Casts to the DataItem interface, so any DataItem implementation is accepted; any other
        // type throws ClassCastException.
        DataItem dataItem = (DataItem)self;
        return dataItem.getContent();
    }

    @CalledByNative
    static String getDataItemFp(Object self) {
        DataItem dataItem = (DataItem)self;
        return dataItem.getFp();
    }

    @CalledByNative
    static long getDataItemId(Object self) {
        DataItem dataItem = (DataItem)self;
        // A null id is reported as 0, so native code sees a missing id and an id of 0 the same
        // way.
        return dataItem.getId() == null ? 0 : dataItem.getId();
    }

    @Nullable
    @Override
    public byte[] getContent() {
        return mContent;
    }

    @Nullable
    @Override
    public String getFp() {
        return mFp;
    }

    @Nullable
    @Override
    public Long getId() {
        return mId;
    }

    void setContent(byte[] content) {
        mContent = content;
    }

    void setFp(String fp) {
        mFp = fp;
    }

    void setId(long id) {
        mId = id;
    }
}

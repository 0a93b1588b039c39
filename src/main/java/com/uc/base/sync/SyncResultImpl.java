/*
 * Holds the outcome of a sync: a result code, a status, a message and the items, each stored and
 * returned as passed in.
 */
package com.uc.base.sync;

import java.util.List;

public class SyncResultImpl implements SyncResult {
    int mResult;
    int mStatus;
    String mMessage;
    List<SyncItem> mItems;

    SyncResultImpl(int result, int status, String message, List<SyncItem> items) {
        mResult = result;
        mStatus = status;
        mMessage = message;
        mItems = items;
    }

    @Override
    public List<SyncItem> getItems() {
        return mItems;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public int getResult() {
        return mResult;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }
}

/*
 * Holds the outcome of a list operation, a result code, an optional message and the data items,
 * each stored and returned as passed in.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import java.util.List;

public class ListResultImpl implements ListResult {
    int mResult;
    String mMessage;
    List<DataItem> mItems;

    ListResultImpl(int result, String message, List<DataItem> items) {
        mResult = result;
        mMessage = message;
        mItems = items;
    }

    @Nullable
    @Override
    public List<DataItem> getItems() {
        return mItems;
    }

    @Nullable
    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public int getResult() {
        return mResult;
    }
}

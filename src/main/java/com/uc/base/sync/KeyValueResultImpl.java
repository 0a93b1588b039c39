/*
 * Immutable result of a key/value request, holding a result code, a type, a message and a map of
 * items rebuilt from a flat native array.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class KeyValueResultImpl implements KeyValueResult {
    private int mResult;
    private int mType;
    private String mMessage;
    private Map<String, String> mItems;

    KeyValueResultImpl(int result, int type, String message, Object[] items) {
        mResult = result;
        mType = type;
        mMessage = message;
        // A null array leaves getItems returning null rather than an empty map.
        if (items == null)
            return;

        mItems = new HashMap<>();
        // items holds key/value pairs laid out one after another
        for (int i = 0; i < items.length / 2; i++) {
            mItems.put((String)items[i * 2], (String)items[i * 2 + 1]);
        }
    }

    @Nullable
    @Override
    public Map<String, String> getItems() {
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

    @Override
    public int getType() {
        return mType;
    }
}

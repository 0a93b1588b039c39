package com.tencent.qqmusic.innovation.common.xdb.model.orm;

import android.database.Cursor;

/**
 * Turns the cursor's current row into one model; a null result is skipped by the query.
 */
public interface CursorParser<T> {
    T parse(Cursor cursor);
}

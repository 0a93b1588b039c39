package com.tencent.qqmusic.innovation.common.xdb.model.orm;

import android.database.Cursor;

import java.util.Map;

/**
 * Collects query rows into a map: createMap gives the map to fill, parse puts the current row in it.
 */
public interface CursorToMapParser<K, V> {
    Map<K, V> createMap();

    void parse(Cursor cursor, Map<K, V> map);
}

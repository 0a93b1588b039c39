/*
 * Before each value it writes an int marker: 1 means a Set written as a string list, and 0 means
 * Parcel.writeValue. A map is written as its size followed by key and value pairs. The readers
 * mirror the writers step for step, so the two sides must stay in the same order.
 */
package com.tencent.qqmusic.splib;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Writes preference values (including string sets, which Parcel cannot) and maps of them. */
final class ParcelValues {
    private ParcelValues() {
    }

    @SuppressWarnings("unchecked")
    static void write(Parcel dest, Object value) {
        if (value instanceof Set) {
            dest.writeInt(1);
            // Each element is cast to String. The list follows the set's iteration order, and read
            // turns it back into a HashSet, so the order is not kept. For example, {"a","b"} is
            // written as 1 followed by a two-string list.
            dest.writeStringList(new ArrayList<>((Set<String>) value));
        } else {
            dest.writeInt(0);
            dest.writeValue(value);
        }
    }

    static Object read(Parcel in) {
        if (in.readInt() == 1) {
            List<String> list = new ArrayList<>();
            in.readStringList(list);
            return new HashSet<>(list);
        }
        // Uses this class's class loader to resolve whatever writeValue stored.
        return in.readValue(ParcelValues.class.getClassLoader());
    }

    static void writeMap(Parcel dest, Map<String, ?> map) {
        if (map == null) {
            // A size of -1 marks a null map, so readMap returns null for it. An empty map is
            // written as size 0 and is read back as an empty HashMap.
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<String, ?> e : map.entrySet()) {
            dest.writeString(e.getKey());
            write(dest, e.getValue());
        }
    }

    static Map<String, Object> readMap(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            map.put(key, read(in));
        }
        return map;
    }
}

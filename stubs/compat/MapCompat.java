// Stand-in for the desugaring library's compat.MapCompat (Map.ofEntries for old Android versions):
// hands on to java.util.Map.ofEntries.
package compat;

import java.util.Map;

public final class MapCompat {
    private MapCompat() {
    }

    @SafeVarargs
    @SuppressWarnings("varargs")
    public static <K, V> Map<K, V> ofEntries(Map.Entry<? extends K, ? extends V>... entries) {
        return Map.ofEntries(entries);
    }
}

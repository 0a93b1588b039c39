package maps;

import java.util.HashMap;
import java.util.Map;

/**
 * Two-entry result map that the record services hand to RecordUtils.callbackToMap.
 */
public final class CodePathMap {
    private CodePathMap() {
    }

    public static Map<String, Object> of(String key1, Object value1, String key2, Object value2) {
        Map<String, Object> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }
}

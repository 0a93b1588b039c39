package maps;

import java.util.HashMap;
import java.util.Map;

/**
 * One-entry result map that the record services hand to RecordUtils.callbackToMap.
 */
public final class TranscribeOkMap {
    private TranscribeOkMap() {
    }

    public static Map<String, Object> of(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}

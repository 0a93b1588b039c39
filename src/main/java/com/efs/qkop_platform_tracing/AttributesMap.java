/*
 * A concurrent span attribute map that enforces SpanLimits on every write. It renders its entries
 * either as a list of key/value maps or as an encoded query-style string.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.util.EncodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AttributesMap extends ConcurrentHashMap<String, Object> {

    @Override
    public Object put(String key, Object value) {
        // Rejected entries are logged and skipped, and put then returns the given value. A stored
        // write returns the previous mapping instead, so callers cannot tell a rejection apart by
        // the return value.
        if (key == null || key.isEmpty()) {
            Logger.warn("AttributesMap", String.format("Invalid attribute key: %s", key));
            return value;
        }
        if (value == null) {
            Logger.warn("AttributesMap", String.format("Invalid attribute value: %s", value));
            return value;
        }
        // The count limit only blocks new keys; overwriting an existing key is still allowed when
        // the map is full.
        if (size() >= SpanLimits.maxAttributes && !containsKey(key)) {
            Logger.warn("AttributesMap", String.format("Attribute count exceed the limit(%s)", SpanLimits.maxAttributes));
            return value;
        }
        if (value instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) value;
            // Text is cut to its first maxAttributeLength characters; with a limit of 5,
            // "abcdefgh" would be stored as "abcde".
            if (charSequence.length() > SpanLimits.maxAttributeLength) {
                value = charSequence.subSequence(0, Math.min(charSequence.length(), SpanLimits.maxAttributeLength));
            }
        }
        return super.put(key, value);
    }

    /**
     * Converts the attributes into a list of key/value maps.
     *
     * @return map format
     */
    public List<Map<String, Object>> toMap() {
        List<Map<String, Object>> attrs = new ArrayList<>(size());
        for (Entry<String, Object> entry : entrySet()) {
            Map<String, Object> keyValues = new HashMap<>(3);
            keyValues.put("key", entry.getKey());
            keyValues.put("value", entry.getValue());
            attrs.add(keyValues);
        }
        return attrs;
    }

    /**
     * Builds "k1=v1&k2=v2" with only the values passed through encode; order follows map
     * iteration.
     */
    String toRaw() {
        if (isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        boolean flag = true;
        for (Entry<String, Object> entry : entrySet()) {
            Object v = entry.getValue();
            // Keys are written unencoded and only values go through EncodeUtils. For {a=1, b=2}
            // the result is "a=" plus the encoded "1", then "&b=" plus the encoded "2", in
            // iteration order.
            if (v != null) {
                if (!flag) sb.append('&');
                sb.append(entry.getKey());
                sb.append('=')
                        .append(EncodeUtils.encode(String.valueOf(v)));
                flag = false;
            }
        }
        return sb.toString();
    }
}

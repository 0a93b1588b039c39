/*
 * Renders a named key/value section: a header ending in linebreak, then one key:value line per
 * entry. Entries come from put, putAll or the prefixed helpers.
 */
package com.efs.sdk.qkop_platform_base.protocol.file.section;

import com.efs.sdk.qkop_platform_base.protocol.ILogProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KVSection extends AbsSection {

    /**
     * Iteration order of this HashMap is unspecified, so rendered line order may vary.
     */
    private Map<String, Object> entries;

    public KVSection(String name) {
        super("kv");
        entries = new HashMap<>();
        this.name = name;
        this.lineBreak = LINEBREAK_VALUE;
    }

    @Override
    public String render() {
        // Example: KVSection("env").put("os", 1) renders "section:env,kv,1.0,linebreak\nos:1\n".
        StringBuilder sb = new StringBuilder(buildHeader());
        sb.append(NEWLINE);
        Iterator<Map.Entry<String, Object>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(NEWLINE);
        }
        return sb.toString();
    }

    /**
     * Returns the live map; changes made through it appear in the next render.
     */
    public Map<String, Object> getEntries() {
        return entries;
    }

    public KVSection put(String key, Object value) {
        // Stringified here, so null becomes "null"; putAll and the helpers store values as given.
        entries.put(key, String.valueOf(value));
        return this;
    }

    public KVSection putAll(Map<String, Object> params) {
        entries.putAll(params);
        return this;
    }

    public KVSection putWlLong(String name, long value) {
        // Keys are built with String.valueOf, so a null name becomes e.g. wl_null.
        entries.put(ILogProtocol.WL_PREFIX.concat(String.valueOf(name)), value);
        return this;
    }

    public KVSection putWkString(String name, String value) {
        entries.put(ILogProtocol.WK_PREFIX.concat(String.valueOf(name)), value);
        return this;
    }

    public KVSection putWdLong(String name, long value) {
        entries.put(ILogProtocol.WD_PREFIX.concat(String.valueOf(name)), value);
        return this;
    }
}

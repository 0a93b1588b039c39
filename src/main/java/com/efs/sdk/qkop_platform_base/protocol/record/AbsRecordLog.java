/*
 * Base for record-type logs: reports TYPE_RECORD, low priority and no file path, and gathers
 * content into a field map that subclasses serialize. The put helpers add typed prefixes to keys.
 */
package com.efs.sdk.qkop_platform_base.protocol.record;

import com.efs.sdk.qkop_platform_base.protocol.AbsLog;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsRecordLog extends AbsLog {
    /**
     * Shared with subclasses; a repeated key overwrites the earlier value.
     */
    protected HashMap<String, Object> fields = new HashMap<>();

    public AbsRecordLog(String logName) {
        super(logName);
    }

    @Override
    public byte getType() {
        return TYPE_RECORD;
    }

    @Override
    public int getPriority() {
        return PRIORITY_LOW;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    public void putField(String key, Object value) {
        fields.put(key, value);
    }

    public void putAllFields(Map<String, Object> params) {
        fields.putAll(params);
    }

    public void putWlLong(String name, long value) {
        // A null name becomes the text null, e.g. wl_null.
        fields.put(WL_PREFIX.concat(String.valueOf(name)), value);
    }

    public void putWkString(String name, String value) {
        fields.put(WK_PREFIX.concat(String.valueOf(name)), value);
    }

    public void putWdLong(String name, long value) {
        fields.put(WD_PREFIX.concat(String.valueOf(name)), value);
    }

}

// Stand-in for the TLog SDK's structured loggers: a builder of key/values written to android.util.Log.
package com.taobao.tao.log.logger;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseLogger<B extends BaseLogger<B>> {
    protected final Map<String, Object> fields = new LinkedHashMap<>();
    protected Map<String, String> data;

    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    protected B put(String key, Object value) {
        fields.put(key, value);
        return self();
    }

    public B setData(Map<String, String> data) {
        this.data = data == null ? null : new LinkedHashMap<>(data);
        return self();
    }

    public B setTime(long time) {
        return put("time", time);
    }

    protected abstract String name();

    public void log() {
        Log.i("TLog." + name(), fields + " data=" + data);
    }
}

// Stand-in for the UT analytics SDK's hit builders: a hit is a map of log fields.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTHitBuilder {
        public static final String FIELD_PAGE = "_field_page";
        public static final String FIELD_EVENT_ID = "_field_event_id";
        public static final String FIELD_ARG1 = "_field_arg1";
        public static final String FIELD_ARG2 = "_field_arg2";
        public static final String FIELD_ARG3 = "_field_arg3";
        public static final String FIELD_ARGS = "_field_args";

        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                if (value == null) fields.remove(key); else fields.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) setProperty(e.getKey(), e.getValue());
            }
            return this;
        }

        public String getProperty(String key) {
            return fields.get(key);
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }
}

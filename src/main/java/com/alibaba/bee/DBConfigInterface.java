/*
 * Default config source: getBoolean ignores the group and key and always returns the caller's
 * default.
 */
package com.alibaba.bee;

public class DBConfigInterface {

    public boolean getBoolean(String group, String key, boolean defaultValue) {
        return defaultValue;
    }
}

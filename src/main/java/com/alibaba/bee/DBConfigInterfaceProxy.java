/*
 * Forwards boolean config lookups to a replaceable delegate. While no delegate is set, or after it
 * is set to null, every lookup returns the caller's default.
 */
package com.alibaba.bee;

public class DBConfigInterfaceProxy extends DBConfigInterface {
    private DBConfigInterface delegate = null;

    @Override
    public boolean getBoolean(String group, String key, boolean defaultValue) {
        boolean ret = defaultValue;
        if (delegate != null) {
            ret = delegate.getBoolean(group, key, defaultValue);
        }
        return ret;
    }

    public void setDelegate(DBConfigInterface delegate) {
        this.delegate = delegate;
    }
}

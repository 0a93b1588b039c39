package com.alibaba.bee;

/**
 * Callbacks default to empty, so subclasses override only the database events they need.
 */
public abstract class DBStatusListener {

    public void onOpened(String dbName) {}
    public void onClosed(String dbName) {}
    public void onError(String dbName) {}
    public void onUpgraded(String dbName) {}
    public void onProgress(String dbName, long elapsedTime) {}
    public void onReleased(String dbName) {}
}

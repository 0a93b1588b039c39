/*
 * Table lifecycle callbacks with empty defaults, registered through DBManager.addDBTableListener.
 */
package com.alibaba.bee;

public abstract class DBTableListener {

    public void onTableCreated(String dbName, String tableName) {}
    public void onTableDropped(String dbName, String tableName) {}
    public void onTableChanged(String dbName, String tableName) {}
}

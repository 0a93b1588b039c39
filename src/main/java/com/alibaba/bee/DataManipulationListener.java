/*
 * Per-database change callbacks, empty by default, registered with
 * DBManager.addDataManipulationListener.
 */
package com.alibaba.bee;

public abstract class DataManipulationListener {

    public void onBeforeChange(String dbName, String operation, int numRows) {}
    public void onAfterChange(String dbName, String operation, int numRows) {}
}

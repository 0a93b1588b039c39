/*
 * A cursor over a single cached row of strings. setData copies the row in, getString reads a
 * column by index, and getCount always reports one row.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.database.AbstractCursor;

import java.util.ArrayList;

public class CacheCursor extends AbstractCursor {

    private String[] columnNames = new String[0];
    /**
     * Never changed, so the cursor always has exactly one row.
     */
    private int allDataCnt = 1;

    private ArrayList<String> oneLineData = null;

    @Override
    public String[] getColumnNames() {
        return this.columnNames;
    }

    @Override
    public int getCount() {
        return allDataCnt;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    /**
     * Returns null before setData is called. An index outside the row is caught, printed, and also
     * returns null.
     */
    @Override
    public String getString(int column) {
        new StringBuilder()
                .append("column=")
                .append(column);
        String content = null;
        try {
            if (oneLineData != null) {
                content = oneLineData.get(column);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder()
                .append("content=")
                .append(content);
        return content;
    }

    @Override
    public boolean isNull(int column) {
        return false;
    }

    /**
     * Replaces the previous row instead of appending to it. The given list is copied, so later
     * changes to cacheDataList do not show here.
     */
    public void setData(ArrayList<String> cacheDataList) {
        if (oneLineData != null) {
            oneLineData.clear();
        } else {
            oneLineData = new ArrayList<String>();
        }
        this.oneLineData.addAll(cacheDataList);
    }
}

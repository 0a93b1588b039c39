/*
 * Event carrying a string value, such as ITEM_DELETE, and an item position that stays -1 until
 * setPosition is called.
 */
package com.alibaba.ailabs.gma.baserecyclerview;

public class DataChangeEvent {
    private String value;
    private int position = -1;

    public final static String ITEM_DELETE = "item_delete";

    public DataChangeEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

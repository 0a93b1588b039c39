/*
 * List item that holds only its fixed item type.
 */
package com.alibaba.ailabs.gma.baserecyclerview;

public class SimpleModel implements BaseListModel {
    private int type;

    public SimpleModel(int type){
        this.type = type;
    }

    @Override
    public int type() {
        return type;
    }
}

/*
 * List item that pairs an item type with one payload object of any type.
 */
package com.alibaba.ailabs.gma.baserecyclerview;

public class SimpleObjectModel<T> implements BaseListModel {
    private int type;
    private T obj;

    public SimpleObjectModel(int type,T obj){
        this.type = type;
        this.obj = obj;
    }



    public T getObj() {
        return obj;
    }

    @Override
    public int type() {
        return type;
    }
}

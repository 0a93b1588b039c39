/*
 * Mutable record describing how to create a list item holder: its item type, the holder class or
 * its fully qualified name, and a layout name. toString shows only the item type and class name,
 * leaving out the class object and the layout.
 */
package com.alibaba.ailabs.tg.xbone.annotations;

public class CreatorData {

    /**
     * Stays 0 until setItemType is called.
     */
    private int itemType;
    private Class holderClass;
    private String holderClassName;
    private String layoutName;

    public Class getHolderClass() {
        return holderClass;
    }

    public String getHolderClassName() {
        return holderClassName;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setHolderClass(Class holderClass) {
        this.holderClass = holderClass;
    }

    public void setHolderClassName(String holderClassName) {
        this.holderClassName = holderClassName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public String toString() {
        return "CreatorData{" +
                "itemType=" + itemType +
                ", holderClassName='" + holderClassName + '\'' +
                '}';
    }
}

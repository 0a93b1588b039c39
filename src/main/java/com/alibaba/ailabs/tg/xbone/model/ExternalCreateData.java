/*
 * Mutable description of a holder registration: its class, item type and layout id. Until their
 * setters run, these hold null, 0 and 0.
 */
package com.alibaba.ailabs.tg.xbone.model;

public class ExternalCreateData {
    private Class holderClass;
    private int itemType;
    private int layoutId;

    public Class getHolderClass() {
        return holderClass;
    }

    public int getItemType() {
        return itemType;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setHolderClass(Class holderClass) {
        this.holderClass = holderClass;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}

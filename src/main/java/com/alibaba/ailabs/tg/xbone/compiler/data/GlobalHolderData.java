/*
 * Holds one holder registration read from a source type element: a host, an item type, a layout
 * name and a class name, each set through its setter. Both code generators read the host, item
 * type, layout name and class name of each entry and emit one addHolder call for it.
 */
package com.alibaba.ailabs.tg.xbone.compiler.data;

import javax.lang.model.element.TypeElement;

public class GlobalHolderData {
    private TypeElement element;
    private String host;
    private int itemType;
    private String layoutName;
    /**
     * Emitted as written into generated source, so it must name a class that the generated code
     * can resolve.
     */
    private String className;

    public GlobalHolderData() {
    }

    public String getClassName() {
        return className;
    }

    public TypeElement getElement() {
        return element;
    }

    public String getHost() {
        return host;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setElement(TypeElement element) {
        this.element = element;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }
}

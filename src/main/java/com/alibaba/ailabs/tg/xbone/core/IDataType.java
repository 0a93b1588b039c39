package com.alibaba.ailabs.tg.xbone.core;

/**
 * An item that says which item type (view holder) shows it.
 */
public interface IDataType {
    int dataType();
}

package com.alibaba.ailabs.tg.xbone.register;

import com.alibaba.ailabs.tg.xbone.core.XViewHolder;

/**
 * Registers view holders (instances or classes with a layout) per item type, for the "global"
 * host or an assigned one.
 */
public interface IHolderRegister {
    void addHolder(int itemType, XViewHolder viewHolder);

    void addHolderClass(int itemType, int layoutId, Class viewHolderClass);

    void addHolder(String assign, int itemType, XViewHolder viewHolder);

    void addHolderClass(String assign, int itemType, int layoutId, Class viewHolderClass);
}

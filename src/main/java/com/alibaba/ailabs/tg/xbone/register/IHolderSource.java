package com.alibaba.ailabs.tg.xbone.register;

/**
 * A source of holder data by group (host) and item type.
 */
public interface IHolderSource<T> {
    T getHolderData(String group, int type);
}

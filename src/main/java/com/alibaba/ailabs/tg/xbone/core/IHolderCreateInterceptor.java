package com.alibaba.ailabs.tg.xbone.core;

/**
 * Sees each view holder right after it is created, with its item type.
 */
public interface IHolderCreateInterceptor<T> {
    void onInterceptor(XViewHolder holder, int type);
}

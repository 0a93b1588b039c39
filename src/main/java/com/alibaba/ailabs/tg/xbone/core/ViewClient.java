package com.alibaba.ailabs.tg.xbone.core;

/**
 * Gives access to the adapter that shows the data.
 */
public interface ViewClient {
    XAdapter getAdapter();
}

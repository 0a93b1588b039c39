/*
 * Abstracts an open database handle of type T, with access to it, close and an open check.
 */
package com.alibaba.bee.impl;

public interface DBHelper<T> {
    T getDatabase();

    void close();

    boolean isOpen();
}

package com.taobao.application.common.impl;

/**
 * A set of listeners of type T that events are handed on to.
 */
public interface IListenerGroup<T> {
    void addListener(T listener);

    void removeListener(T listener);
}

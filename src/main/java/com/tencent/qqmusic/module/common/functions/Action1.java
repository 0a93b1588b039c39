package com.tencent.qqmusic.module.common.functions;

/** An action on one value. */
public interface Action1<T> {
    void call(T t);
}

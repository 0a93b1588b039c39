package com.tencent.qqmusic.module.common.functions;

/** A test on one value. */
public interface Predicate<T> {
    boolean apply(T t);
}

package com.alipay.zoloz.common.taskflow.compat;

/** java.util.function.Function for API levels below 24. */
public interface Function<T, R> {
    R apply(T t);
}

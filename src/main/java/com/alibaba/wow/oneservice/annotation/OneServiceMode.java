package com.alibaba.wow.oneservice.annotation;

/**
 * OneService的调用模式
 */
public enum OneServiceMode {

    /**
     * 默认
     */
    DEFAULT,

    /**
     * 单例模式
     */
    SINGLE_INSTANCE,

    /**
     * 每次都新创建一个实例
     */
    ALWAYS_NEW

}

package com.alibaba.wow.navigate.utils;

/**
 * 构造器接口
 */
public interface IBuilder<T> {

    /**
     * 创建实例
     *
     * @return 实例
     */
    T build();

}

package com.alibaba.wow.ability.impl.photo.media.wrapper

/**
 * 设置过滤规则。
 */
interface Filter<T> {

    /**
     * 是否通过。
     */
    fun accept(attributes: T?): Boolean
}

/*
 * Single-method callback that receives a nullable result of type T.
 */
package com.alibaba.wow.ability.impl.photo.media.wrapper

interface WrapperAction<T> {

    fun onResult(result: T?)
}

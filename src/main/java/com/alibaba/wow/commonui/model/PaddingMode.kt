/*
 * Sealed padding specs: one value for every side, a horizontal/vertical pair, or four separate
 * sides.
 */
package com.alibaba.wow.commonui.model

/**
 * @description padding三种模式密封类
 **/
sealed class PaddingMode {

    data class All(val all: Int) : PaddingMode()

    data class Symmetric(val horizontal: Int, val vertical: Int) : PaddingMode()

    data class AloneAll(val left: Int, val top: Int, val right: Int, val bottom: Int) :
        PaddingMode()
}

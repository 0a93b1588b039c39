/*
 * Reads one of a Matrix's nine values by copying all into a shared array.
 */
package com.alibaba.wow.media.editor.utils

import android.graphics.Matrix

object MatrixUtils {
    private val matrixValues = FloatArray(9)

    fun getMatrixValue(matrix: Matrix, whichValue: Int): Float {
        matrix.getValues(matrixValues)
        return matrixValues[whichValue]
    }
}

/*
 * Error callback that points the shared temp-file reference back at the original file whenever any
 * throwable occurs.
 */
package com.tencent.qqmusic.insight.report

import java.io.File
import kotlin.jvm.internal.Ref

private class SetDataTmpFileOnError(
    private val dataTmpFile: Ref.ObjectRef<File?>,
    private val file: File
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        dataTmpFile.element = file
    }
}

/*
 * Moves the data file into the temp file by copying and then deleting, publishing the copy through
 * a shared reference.
 */
package com.tencent.qqmusic.insight.report

import java.io.File
import kotlin.jvm.internal.Ref

private class CopyDataFileToTemp(
    private val dataTmpFile: Ref.ObjectRef<File?>,
    private val file: File,
    private val tempFile: File
) : () -> Unit {
    override fun invoke() {
        // copyTo without overwrite throws if tempFile exists, and the delete is then skipped.
        dataTmpFile.element = file.copyTo(tempFile)
        file.delete()
    }
}

/*
 * Appends one entry plus a newline to the handler's data file.
 */
package com.tencent.qqmusic.insight.report

internal fun AbsDataUploadHandler.writeItemToDataFile(item: String) {
    val file = dataFile
    file.appendText(item)
    file.appendText("\n")
}

package com.tencent.qqmusic.innovation.common.logging

import java.io.File

data class LogFileData(
    var date: Long,
    var fileList: MutableList<File>
)

/*
 * Mutable idle-backup flag, false by default; @Keep keeps its names through code shrinking.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
data class IdleBackupData(
    var enable: Boolean = false
)

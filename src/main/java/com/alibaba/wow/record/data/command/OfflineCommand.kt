/*
 * Groups the enter and exit GmaData command lists, either of which may be null.
 */
package com.alibaba.wow.record.data.command

import androidx.annotation.Keep

@Keep
data class OfflineCommand(
    val enterCommands: List<GmaData>?,
    val exitCommands: List<GmaData>?
)

/*
 * Forwards the context to QQMusicDatabase.init to set up the database.
 */
package com.tencent.qqmusic.qplayer.core

import android.content.Context
import com.tencent.qqmusiccommon.room.QQMusicDatabase

internal fun initQQMusicDatabase(context: Context) {
    QQMusicDatabase.init(
        context
    )
}

/*
 * Shares one Logger named id3parser across the ID3 parser; @JvmField makes it a plain static field
 * for Java callers.
 */
package com.tencent.qqmusic.component.id3parser

import com.tencent.qqmusic.component.log.Logger

/**
 * The ID3 parser's log channel.
 */
class LogUtil {
    companion object {
        @JvmField
        val logger = Logger("id3parser")

        fun info(tag: String, msg: String) = logger.info(tag, msg)

        fun error(tag: String, e: Throwable) = logger.error(tag, e)
    }
}

/*
 * Callbacks for the five log levels; a tag and message arrive with each line, and either may be
 * null.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * Receives the P2P engine's log lines.
 */
interface IQMP2PLogListener {
    fun verbose(tag: String?, content: String?)
    fun info(tag: String?, content: String?)
    fun debug(tag: String?, content: String?)
    fun warn(tag: String?, content: String?)
    fun error(tag: String?, content: String?)
}

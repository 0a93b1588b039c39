/*
 * Enumerates recorded reasons for closing P2P, from play errors to first-piece timeouts.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * 记录 p2p 关闭的原因
 */
enum class CloseP2PType {
    TYPE_PLAY_ERROR,
    TYPE_SECOND_BUFFER,
    TYPE_HTTP_BLOCK_ERROR,
    TYPE_P2P_INIT_FAIL,
    TYPE_PING_ERROR,
    TYPE_FIRST_PIECE_TIMEOUT
}

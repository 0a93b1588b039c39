/*
 * Callbacks for how a P2P task ends: cancelled, completed, or failed with a message that may be
 * null.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

interface P2PTaskListener {
       fun onTaskCancel()
       fun onTaskComplete()
       fun onTaskError(error: String?)
}

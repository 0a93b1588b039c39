/*
 * A single callback that reports a player's new play state as an integer.
 */
package com.tencent.qqmusicsdk.musictherapy

interface PlayStateChangedListener {
    fun onPlayStateChanged(state: Int)
}

/*
 * Callbacks from a regular player, each tagged with that player's id, for state changes, progress
 * and extra events carried in a Bundle.
 */
package com.tencent.qqmusicsdk.musictherapy

import android.os.Bundle

interface MusicTherapyRegularPlayerListener {
    fun onStarted(playerId: Int)
    fun onPaused(playerId: Int)
    fun onResumed(playerId: Int)
    fun onStopped(playerId: Int)
    fun onCompleted(playerId: Int)
    fun onProgressChanged(playerId: Int, progress: Int)
    fun onExtraEvent(playerId: Int, bundle: Bundle)
}

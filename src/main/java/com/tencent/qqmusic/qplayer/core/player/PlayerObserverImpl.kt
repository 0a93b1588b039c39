/*
 * Holds the player error listeners and fans each raw error code out to them as a PlayErrorData.
 * Listeners join once through registerErrorListener and leave through unregisterErrorListener.
 * dispatchInnerEvent converts the code via PlayErrorUtils, prints it to the insight console, and
 * calls every listener registered at that moment.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.core.player.OnPlayerErrorListener
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverInnerApi

import java.util.concurrent.CopyOnWriteArrayList

class PlayerObserverImpl : PlayerObserverApi, PlayerObserverInnerApi {

    companion object {
        private const val TAG = "PlayerObserverImpl"
    }

    /**
     * Copy-on-write list: dispatch iterates a snapshot, so listeners may register or unregister,
     * even inside onPlayerError, without a ConcurrentModificationException. A listener removed
     * mid-dispatch still gets the current event.
     */
    private val playErrorListeners: CopyOnWriteArrayList<OnPlayerErrorListener> by lazy {
        CopyOnWriteArrayList<OnPlayerErrorListener>()
    }

    override fun registerErrorListener(onPlayerErrorListener: OnPlayerErrorListener) {
        // Equality-based check, so registering the same listener twice keeps one entry and only
        // logs the repeat.
        if (playErrorListeners.contains(onPlayerErrorListener)) {
            MLog.info(
                TAG,
                "addOnPlayerErrorListener ignore contains " +
                        "onPlayerErrorListener = $onPlayerErrorListener"
            )
        } else {
            MLog.info(TAG, "addOnPlayerErrorListener add onPlayerErrorListener = $onPlayerErrorListener")
            playErrorListeners.add(onPlayerErrorListener)
        }
    }

    /**
     * Returns false, with an error log, when the listener was not registered.
     */
    override fun unregisterErrorListener(onPlayerErrorListener: OnPlayerErrorListener): Boolean {
        return playErrorListeners.remove(onPlayerErrorListener).apply {
            if (!this) {
                MLog.error(
                    TAG,
                    "removeOnPlayerErrorListener error onPlayerErrorListener = $onPlayerErrorListener"
                )
            }
        }
    }

    override fun dispatchInnerEvent(code: Int, subCode: Int): Boolean {
        // With no listeners it returns false before any conversion or console output, so unheard
        // errors are never printed.
        return if (playErrorListeners.isEmpty()) {
            false
        } else {
            val errorData = PlayErrorUtils.toPlayErrorData(code, subCode)
            ConsolePrinter.print(TAG, errorData.getMessage(), InsightLevel.E, extra = errorData.getHint())
            for (errorListener in playErrorListeners) {
                errorListener.onPlayerError(errorData)
            }
            true
        }
    }
}

/*
 * Base class for player commands. A subclass implements execute(), and run() calls it, logs the
 * result, and passes any nonzero code to MusicPlayerHelper.notifyError unless that code is exempt
 * for this command. isRetryable lets a caller decide whether to repeat a failed command. Equality
 * and hashing use commandName, except for PREV and NEXT, which keep object identity, so two pause
 * commands are equal but two next commands are not.
 */
package com.tencent.qqmusic.qplayer.core.command

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

abstract class IPlayerCommand(val commandName: String) {
    companion object {
        private const val TAG = "IPlayerCommand"
        const val PLAY = "play"
        const val PLAY_POS = "playPos"
        const val PLAY_SONGS = "playSongs"
        const val NEXT = "next"
        const val PREV = "prev"
        const val STOP = "stop"
        const val PAUSE = "pause"
        const val SET_PLAY_MODE = "setPlayMode"
        const val ADD_TO_NEXT = "addToNext"
        const val DELETE_SONG_LIST = "deleteSongList"
        const val CLEAR_PLAY_LIST = "clearPlayList"
        const val SET_CURRENT_PLAY_SONG_QUALITY = "setCurrentPlaySongQuality"
    }

    // Commands compared by identity instead of by name
    private val identityCommands = listOf(PREV, NEXT)

    /**
     * Set at construction and used only in toString, so log lines can tell apart instances of the
     * same command.
     */
    private val createTime = System.currentTimeMillis()

    abstract fun execute(): Int

    /**
     * Returns false for code 0 and for two command-specific pairs: 21 from PAUSE and 63 from STOP.
     * Any other combination is reported, for example 21 from PLAY or 63 from PAUSE.
     */
    private fun needNotifyOnError(code: Int): Boolean {
        QLog.d(TAG, "needNotifyWhenExecuteCommandError $this, code = $code")
        if (code == 0) {
            return false
        }
        if (code == 21 && PAUSE == commandName) {
            return false
        }
        if (code == 63 && STOP == commandName) {
            return false
        }
        return true
    }

    /**
     * STOP is never retryable. For every other command, only codes 212, 10 and 63 return true.
     */
    fun isRetryable(code: Int): Boolean {
        if (commandName == STOP) {
            return false
        }
        if (code == 212) {
            return true
        }
        if (code == 10) {
            return true
        }
        if (code == 63) {
            return true
        }
        return false
    }

    fun run(): Int {
        val result = execute()
        QLog.i(TAG, "run command = $this result = $result")
        if (needNotifyOnError(result)) {
            MusicPlayerHelper.getInstance().notifyError(result)
        }
        return result
    }

    /**
     * equals and hashCode branch on the same list, which keeps their contract. PREV and NEXT fall
     * back to reference equality and hashing, and all other commands match any IPlayerCommand with
     * the same name.
     */
    override fun equals(other: Any?): Boolean {
        return if (identityCommands.contains(commandName)) {
            super.equals(other)
        } else {
            (other as? IPlayerCommand)?.commandName == commandName
        }
    }

    override fun hashCode(): Int {
        return if (identityCommands.contains(commandName)) {
            super.hashCode()
        } else {
            commandName.hashCode()
        }
    }

    override fun toString(): String {
        return "$commandName-$createTime"
    }
}

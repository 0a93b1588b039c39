/*
 * Names three app phases: initiating, running in the foreground and running in the background.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

enum class AppState {

    Initiating, ForegroundRunning, BackgroundRunning
}

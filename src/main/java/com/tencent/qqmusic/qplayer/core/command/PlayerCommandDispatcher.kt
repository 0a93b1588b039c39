/*
 * Runs player commands one at a time on a single named thread through coroutines, keeping at least
 * minCommandIntervalMs between runs. submitCommand wraps a callback as an IPlayerCommand and
 * returns 0 at once; the queueing is done later in a launched coroutine. Each push prunes pending
 * play-type commands when a state command arrives, moves a duplicate to the tail, then starts the
 * drain loop. The loop waits until the service is connected or open, and the running flag keeps a
 * second loop from starting. Nonzero results go to notifyPlayerCommandRet, and a successful pause
 * is checked again after a delay.
 */
package com.tencent.qqmusic.qplayer.core.command

import android.os.SystemClock
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * 播放队列管理类
 */
object PlayerCommandDispatcher : CoroutineScope {

    private const val TAG = "PlayerCommonDispatcher"
    /**
     * After the head is polled, a command is skipped when 3 or more others are still queued. For
     * example, with 4 queued the size drops to 3 after polling, which is not below 3, so the
     * command is dropped unless it is "playSongs".
     */
    private const val maxPendingCommands: Int = 3
    private const val minCommandIntervalMs: Long = 550
    private val playerCommandList = ArrayList<IPlayerCommand>()
    /**
     * Only these names are purged from the queue when a pause, stop or playSongs command arrives.
     */
    private val playCommandNames = arrayOf("play", "next", "prev", "playPos") // 可用播放队列命令名
    private var serviceConnected = false
    private var running = false
    /**
     * Set only when a command is actually executed. The "pause" value is what the delayed check
     * and onPlayStateChange look for.
     */
    var lastPlayerCommand: String = ""
    /**
     * Stamped after every polled command, ignored ones too, so the next interval is counted from
     * here.
     */
    private var lastCommandTimeMs: Long = 0L
    private var checkJob: Job? = null

    /**
     * Each read builds a new SupervisorJob, but scope reads this only once at init.
     * exceptionHandler must therefore be declared above scope.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * 根据业务拼接的命令参数进行执行
     */
    fun submitCommand(commandName: String, callback: () -> Int) =
        pushCommand(object : IPlayerCommand(commandName) {
            override fun execute(): Int {
                return callback()
            }
        })


    /**
     * Runs on the dispatcher thread, so the flag is set in order with pushes and commands queued
     * before the connection are drained now.
     */
    fun onServiceConnected() {
        launchPlay {
            QLog.logDebug(TAG, "onServiceConnected")
            serviceConnected = true
            runLoopPlayCommand()
        }
    }

    /**
     * Called on the caller's thread, not through launchPlay.
     */
    fun onPlayStateChange(state: Int) {
        QLog.logDebug(TAG, "onPlayStateChange state = $state")

        if (PlayStateHelper.isPlayingForUI(state)) {
            if (lastPlayerCommand == "pause") {
                QLog.logDetail(TAG, "onPlayStateChange reset lastPlayerCommand")
                lastPlayerCommand = ""
                // For example, if playback is seen 300 ms after a pause ran, 300 <= 550, so the
                // pause is reported as failed with the state offset by -1000.
                if (SystemClock.elapsedRealtime() - lastCommandTimeMs <= minCommandIntervalMs) {
                    // 暂停命令执行后不久又处于播放状态，回报暂停失败
                    notifyPlayerCommandRet(
                        state - 1000, "pause"
                    )
                }
            }
        }
    }


    /**
     * The returned 0 is not the command's result; real failures surface only through
     * notifyPlayerCommandRet.
     */
    private fun pushCommand(command: IPlayerCommand): Int {
        launchPlay {
            QLog.logDebug(
                TAG,
                "pushCommand = $command, mPlayerCommandList.size = ${playerCommandList.size}",
            )

            // Pruning runs before enqueueing, so the new command is never dropped; state commands
            // are not in playCommandNames anyway.
            removePlayCommandIfNeed(command)

            // 队列中有相同命令替换播放
            enqueueCommand(command)

            runLoopPlayCommand()
        }


        // 假定执行成功
        return 0
    }

    /**
     * 收到暂停、停止或播放歌曲命令时，移除队列中尚未执行的播放类命令，
     * 避免消息堆积，不影响其余命令
     */
    private fun removePlayCommandIfNeed(command: IPlayerCommand) {
        // For example, a queue of [play, seek, next] receiving pause becomes [seek, pause].
        if (isStateCommand(command)) {
            val commandName = command.commandName
            QLog.logDebug(
                TAG,
                "removePlayCommandIfNeed before remove play command = $commandName, playCommandList size = ${playerCommandList.size}"
            )
            val temp = ArrayList<IPlayerCommand>()
            for (c in playerCommandList) {
                if (c.commandName !in playCommandNames) {
                    temp.add(c)
                }
            }

            playerCommandList.clear()
            playerCommandList.addAll(temp)
            QLog.logDebug(
                TAG,
                "removePlayCommandIfNeed after remove playCommandList size = ${playerCommandList.size}"
            )
        }
    }

    private suspend fun runLoopPlayCommand() {

        // Either the flag set by onServiceConnected or a service that is already open is enough to
        // proceed.
        if (!serviceConnected && !QQMusicServiceHelper.isPlayerServiceOpen()) {
            QLog.logInfo(TAG, "loopPlayCommand isServiceConnected = false")
            return
        }

        // Coroutines share one thread, so a second launch can only arrive while the loop is
        // suspended in delay. It returns here, and the live loop picks up what it queued.
        if (running) {
            QLog.logDetail(TAG, "loopPlayCommand isRunning")
            return
        }

        if (playerCommandList.isEmpty()) {
            QLog.logDetail(TAG, "loopPlayCommand playerCommandList is empty")
            return
        }

        while (true) {
            if (playerCommandList.isEmpty()) {
                running = false
                QLog.logDebug(TAG, "loopPlayCommand end")
                // 执行完毕，退出循环
                break
            }

            running = true

            // The queue shrinks before canExecuteCommand checks its size.
            val command = pollCommand()
            val needExec = canExecuteCommand(command)
            val ret = if (needExec) {
                // 记录播放器上一次设置队列的命令
                lastPlayerCommand = command?.commandName ?: ""

                // 执行命令间隔一定时间
                delayExecuteInterval()

                QLog.logDebug(TAG, "loopPlayCommand execute command = $command")
                command?.run() ?: 0
            } else {
                // 队列积压过多时忽略该命令
                QLog.logDetail(TAG, "loopPlayCommand ignore command = $command")
                0
            }
            var secondRet = ret
            lastCommandTimeMs = SystemClock.elapsedRealtime()

            // 部分命令响应错误，内部需要重试执行下
            if (command?.isRetryable(ret) == true) {
                QLog.logDebug(TAG, "loopPlayCommand isFrequentlyError")
                delay(minCommandIntervalMs)
                // 重试执行命令
                secondRet = command.run()
            }

            // A command that was skipped yields 0 here and therefore is never reported.
            if (ret != 0) {
                // 结果回调
                notifyPlayerCommandRet(ret, command?.commandName)
                QLog.logInfo(
                    TAG,
                    "loopPlayCommand ret = $ret, retryRet = $secondRet",
                )
            } else {
                // 执行pause成功的话，需要延迟校验是否达到预期结果，未达到则补发error
                checkCommandResultIfNeed(command?.commandName)
            }

            // The wait is taken only after an executed command, so skipped commands drain without
            // delay.
            if (playerCommandList.isNotEmpty() && needExec) {
                QLog.logInfo(
                    TAG,
                    "loopPlayCommand mPlayerCommandList isNotEmpty, delay execute next command",
                )
                delay(minCommandIntervalMs)
            }
        }
    }

    /**
     * Reports the result through MethodCallLogger.logMethodExit with ret and command name as
     * arguments and an almost zero elapsed time.
     */
    private fun notifyPlayerCommandRet(ret: Int, command: String?) {
        val startTime = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.nextId()
        MethodCallLogger.logMethodExit(
            VoidReturn,
            "com/tencent/qqmusic/qplayer/core/command/PlayerCommandDispatcher",
            "notifyPlayerCommandRet",
            arrayOf<Any?>(ret, command),
            SystemClock.uptimeMillis() - startTime,
            startTime,
            methodId,
            null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayerCommandErrorLogic")
        )
    }

    private fun pollCommand(): IPlayerCommand? {
        // Returns null on an empty queue; the loop checks for emptiness first.
        return playerCommandList.removeFirstOrNull()
    }

    private fun enqueueCommand(command: IPlayerCommand) {
        // Relies on IPlayerCommand equality. An equal pending command loses its place and the new
        // one goes to the tail, so only one copy runs.
        if (playerCommandList.contains(command)) {
            QLog.logDebug(TAG, "pushCommand contains and remove command = $command")
            playerCommandList.remove(command)
        }
        playerCommandList.add(command)
    }

    private fun isStateCommand(command: IPlayerCommand): Boolean {
        return when (command.commandName) {
            "pause", "stop", "playSongs" -> {
                true
            }

            else -> {
                false
            }
        }
    }

    // 保证与上一条命令的执行间隔不小于 minCommandIntervalMs
    private suspend fun delayExecuteInterval() {
        val now = SystemClock.elapsedRealtime()
        // For example, with the last command at 1000 ms and now at 1200 ms, it waits 550 - 200 =
        // 350 ms. A negative result means no wait.
        val needWaitTime = minCommandIntervalMs - (now - lastCommandTimeMs)
        if (needWaitTime > 0) {
            QLog.logDetail(
                TAG,
                "checkCommandExecuteTimeInterval needWaitTime = $needWaitTime"
            )
            delay(needWaitTime.coerceAtMost(minCommandIntervalMs))
        }
    }

    private fun canExecuteCommand(command: IPlayerCommand?): Boolean {
        // "playSongs" bypasses the backlog limit and always executes.
        return playerCommandList.size < maxPendingCommands ||
                command?.commandName == "playSongs"
    }

    // 实现协程异常处理
    private val exceptionHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            // 处理异常
            running = false
            QLog.logWarn(TAG, "launchPlay failed", exception)
        }


    /**
     * All coroutines from launchPlay share this one thread, so the queue and the running flag are
     * only touched between suspension points.
     */
    private val scope: CoroutineScope = run {
        val singleThreadContext =
            Executors.newSingleThreadExecutor { run ->
                Thread(
                    run,
                    "edge-play-control-thread"
                )
            }
        this.plus(singleThreadContext.asCoroutineDispatcher())
    }

    private fun checkCommandResultIfNeed(commandName: String?) {
        if (commandName == "pause") {
            // Only the latest pause is verified; an earlier pending check is cancelled.
            checkJob?.cancel()
            checkJob = launchPlay {
                delay(minCommandIntervalMs)
                // If another command ran, or onPlayStateChange already reset the field, the check
                // is skipped, so the failure is not reported twice.
                if (lastPlayerCommand == "pause") {
                    val now = MusicPlayerHelper.getInstance().getPlayState()
                    if (PlayStateHelper.isPlayingForUI(now)) {
                        QLog.logDebug(TAG, "checkCommandResultIfNeed fail now state = $now")
                        notifyPlayerCommandRet(
                            now - 1000,
                            "pause"
                        )
                    } else {
                        QLog.logDebug(TAG, "checkCommandResultIfNeed success now is pause")
                    }
                }
            }
        }
    }

    /**
     * Every coroutine goes through scope, so it gets the single-thread dispatcher and
     * exceptionHandler.
     */
    private fun launchPlay(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch { block() }
    }
}

/*
 * Tracks how many times each call-setup phase has been reported and forwards every report to
 * ReportSls.sendCount with the phase key and a per-phase count. report numbers repeated reports of
 * a phase from zero, reportOnce sends only if the phase has no recorded count yet, and reset
 * clears all counts so the next report of any phase starts again at 0.
 */
package com.alibaba.wow.livetalk.utils

object ReportPhase {
    enum class Phase(val key: String) {
        GMA_START("gmaStart"),
        GENERATE_TOKEN("generateToken"),
        NOTIFY_INIT_ENGINE("initEngine"),
        NOTIFY_SUBSCRIBE("notifySubscribe"),
        JOIN_CHANNEL("joinChannel"),
        REMOTE_ONLINE("remoteOnline"),
        START_GMA_RTC("startGmaRtc"),
        RECV_FIRST_VIDEO_FRAME("recvFirstVideoFrame"),
        RECV_FIRST_AUDIO_FRAME("recvFirstAudioFrame"),
        PUSH_FIRST_VIDEO_FRAME("pushFirstVideoFrame"),
        PUSH_FIRST_AUDIO_FRAME("pushFirstAudioFrame")
    }

    /**
     * Holds the last count sent for each phase; a missing key means the phase has not been
     * reported since the last reset.
     */
    private val phaseCounters = mutableMapOf<Phase, Int>()

    fun report(phase: Phase, code: Int = 0, message: String = "", params: Map<String, Any>? = null) {
        // The first report of a phase gives (-1)+1 = 0 and the second gives 1, so the count equals
        // the number of earlier reports since reset.
        val currentCount = (phaseCounters[phase] ?: -1) + 1
        phaseCounters[phase] = currentCount
        ReportSls.sendCount(
            phase = phase.key,
            code = code,
            message = message,
            params = params,
            count = currentCount
        )
    }

    fun reportOnce(phase: Phase, code: Int = 0, message: String = "", params: Map<String, Any>? = null) {
        // An earlier report() or reportOnce() of this phase suppresses this one until reset(),
        // even if that report had count 0.
        if (phaseCounters.containsKey(phase)) {
            return
        }
        phaseCounters[phase] = 0
        ReportSls.sendCount(
            phase = phase.key,
            code = code,
            message = message,
            params = params,
            count = 0
        )
    }

    /**
     * 重置所有阶段的计数
     */
    fun reset() {
        phaseCounters.clear()
    }
}

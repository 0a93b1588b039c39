/*
 * Feeds decoded PCM to a Wi-Fi playback SDK through a pull model: short-buffer writes go into a
 * ring buffer holding one second of audio, and the SDK pulls chunks back out through a listener
 * callback. One lock and one condition coordinate both sides: a writer waits for room, and a
 * reader waits up to a second for data. Reads, writes, seeks, pause, stop and release signal the
 * condition so that waiters recheck their state. createAudioTrack must run first, since it sets
 * the output format and allocates the ring buffer that play, writes and position queries rely on.
 * Playback position is rebuilt from the bytes handed to the SDK since the last seek, minus the
 * delay the SDK reports.
 */
package com.tencent.qqmusic.mediaplayer.qplay

import android.media.AudioFormat
import com.bes.wifi.audio.api.BesQPlaySdk
import com.bes.wifi.audio.api.GyroscopeInfo
import com.bes.wifi.audio.api.MediaInfo
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.BaseOutputHandler
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.CreateAudioTrackInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.mediaplayer.util.AudioDataType
import com.tencent.qqmusic.mediaplayer.util.Logger
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.max

class QPlayWifiAudioHandler(private val mQPlaySdk: BesQPlaySdk) : BaseOutputHandler() {
    companion object {
        private const val TAG = "QPlayWifiAudioHandler"
        /**
         * Chunk size used when the SDK asks for zero or a negative number of bytes.
         */
        private const val DEFAULT_READ_SIZE = 8192
        /**
         * Longest time popData waits on an empty buffer before giving up and returning null.
         */
        private const val WAIT_TIMEOUT_MS = 1000L
    }

    /**
     * Set only by createAudioTrack and reported by isTrackReady.
     */
    private var ready = false
    /**
     * One second of PCM in bytes, for example 48000 Hz, 2 channels and 2 bytes per sample give
     * 192000.
     */
    private var bufferCapacity = 0

    /**
     * Null until createAudioTrack allocates it at bufferCapacity bytes.
     */
    @Volatile
    private var ringBuffer: ByteArray? = null

    @Volatile
    private var writePos = 0

    @Volatile
    private var readPos = 0

    /**
     * Bytes written but not yet read, kept between 0 and bufferCapacity; writePos always equals
     * readPos plus this, modulo the capacity.
     */
    @Volatile
    private var bufferedSize = 0

    /**
     * Total bytes handed to the SDK since the last seek; getTrackPositionMs turns this into
     * milliseconds.
     */
    @Volatile
    private var bytesRead = 0L

    @Volatile
    private var seekOffset = 0L

    @Volatile
    private var released = false

    @Volatile
    private var paused = false

    /**
     * Lets play tell the first start, which sends the media format, apart from a resume.
     */
    @Volatile
    private var hasPlayed = false

    @Volatile
    private var stopped = false

    /**
     * Guards the ring buffer, its indices and the state flags that end waits; the one condition
     * wakes readers and writers alike.
     */
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    private val playEventListenerLazy = lazy {
        object : BesQPlaySdk.PlayEventListener {
            override fun c(p0: Int) {}

            /**
             * The SDK pulls PCM through this callback; a null from popData becomes an empty array
             * so the SDK never receives null.
             */
            override fun a(byteSize: Int): ByteArray = popData(byteSize) ?: ByteArray(0)

            override fun b(p0: GyroscopeInfo?) {}
        }
    }

    private val mPlayEventListener: BesQPlaySdk.PlayEventListener by playEventListenerLazy

    // Reads from the ring buffer; waits up to one second when it is empty.
    private fun popData(readSize: Int): ByteArray? {
        Logger.debug(TAG, "pop data readSize = $readSize mSize = $bufferedSize")
        lock.lock()
        var size = 0
        var finalData: ByteArray? = null
        try {
            // Waits only when the buffer is empty and neither released nor stopped. There is one
            // timed wait and no loop, so a timeout or an early wake-up with still no data returns
            // null.
            if (!(bufferedSize != 0 || released || stopped)) {
                Logger.debug(TAG, "pop no data, do wait")
                condition.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                finalData = if (bufferedSize != 0 && !released && !stopped) {
                    val awaitSize = if (readSize <= 0) DEFAULT_READ_SIZE else readSize
                    // Example: readSize 0 becomes 8192, and with only 5000 bytes buffered the
                    // chunk is trimmed to 5000.
                    val finalSize = if (awaitSize > bufferedSize) bufferedSize else awaitSize
                    size = finalSize
                    val data = ByteArray(finalSize)
                    // Wrap-around example: with capacity 192000, readPos 190000 and 8192 bytes,
                    // 2000 bytes come from the tail and 6192 from the start.
                    if (readPos + finalSize > bufferCapacity) {
                        System.arraycopy(ringBuffer, readPos, data, 0, bufferCapacity - readPos)
                        System.arraycopy(
                            ringBuffer, 0, data, bufferCapacity - readPos,
                            readPos + finalSize - bufferCapacity
                        )
                    } else {
                        System.arraycopy(ringBuffer, readPos, data, 0, finalSize)
                    }
                    bufferedSize -= finalSize
                    readPos = (readPos + finalSize) % bufferCapacity
                    bytesRead += finalSize.toLong()
                    data
                } else {
                    null
                }
            } else {
                // Once released or stopped, nothing is returned even if data is still buffered.
                if (!released && !stopped) {
                    val awaitSize = if (readSize <= 0) DEFAULT_READ_SIZE else readSize
                    val finalSize = if (awaitSize > bufferedSize) bufferedSize else awaitSize
                    size = finalSize
                    val data = ByteArray(finalSize)
                    if (readPos + finalSize > bufferCapacity) {
                        System.arraycopy(ringBuffer, readPos, data, 0, bufferCapacity - readPos)
                        System.arraycopy(
                            ringBuffer, 0, data, bufferCapacity - readPos,
                            readPos + finalSize - bufferCapacity
                        )
                    } else {
                        System.arraycopy(ringBuffer, readPos, data, 0, finalSize)
                    }
                    bufferedSize -= finalSize
                    readPos = (readPos + finalSize) % bufferCapacity
                    bytesRead += finalSize.toLong()
                    finalData = data
                }
            }
        } finally {
            Logger.debug(TAG, "pop data readSize = $readSize, size = $size")
            // Wakes a writer blocked in pushBuffer, since a read frees space.
            condition.signalAll()
            lock.unlock()
        }
        return finalData
    }

    // Writes into the ring buffer; waits while there is no room for the whole buffer.
    private fun pushBuffer(bufferInfo: BufferInfo): Int {
        Logger.debug(TAG, "push buffer size = ${bufferInfo.bufferSize}")
        var size = 0
        lock.lock()
        try {
            var hasSpace = true
            var hasWritten = false
            // The whole buffer must fit at once. A pause, stop or release ends the wait and the
            // write returns 0, but a pause with room already free still lets the write go through.
            while (bufferInfo.bufferSize > bufferCapacity - bufferedSize) {
                if (released || paused || stopped) {
                    hasSpace = false
                    break
                }
                Logger.debug(TAG, "push buffer max, wait")
                // Untimed wait: it relies on popData, seekTo, pause, stop or release to signal.
                condition.await()
            }
            if (hasSpace && !released && !stopped) {
                hasWritten = true
            }
            if (hasWritten) {
                // Same split as in popData: the tail of the ring is filled first, then the rest
                // goes to its start.
                if (bufferInfo.bufferSize + writePos > bufferCapacity) {
                    System.arraycopy(
                        bufferInfo.byteBuffer, 0, ringBuffer, writePos,
                        bufferCapacity - writePos
                    )
                    System.arraycopy(
                        bufferInfo.byteBuffer, bufferCapacity - writePos,
                        ringBuffer, 0, bufferInfo.bufferSize + writePos - bufferCapacity
                    )
                } else {
                    System.arraycopy(
                        bufferInfo.byteBuffer, 0, ringBuffer, writePos,
                        bufferInfo.bufferSize
                    )
                }
                writePos = (writePos + bufferInfo.bufferSize) % bufferCapacity
                bufferedSize += bufferInfo.bufferSize
                size = bufferInfo.bufferSize
            }
        } finally {
            condition.signalAll()
            lock.unlock()
        }
        // Bytes written, or 0 when nothing was written.
        return size
    }

    /**
     * The first call sends the format (bits per sample is bytesPerSample times 8, so 2 gives 16)
     * and starts the SDK pulling. Later calls restart the SDK only after a pause. It needs
     * audioOutputInfo from createAudioTrack.
     */
    override fun play() {
        Logger.debug(TAG, "[play] hasPlayed = $hasPlayed, hasPaused = $paused")
        if (!hasPlayed) {
            Logger.info(TAG, "[play] start")
            val inputInfo = audioOutputInfo
            val mediaInfo =
                MediaInfo(inputInfo.sampleRate, inputInfo.channelCount, inputInfo.bytesPerSample * 8)
            mQPlaySdk.doOnPlayerReady(mediaInfo)
            mQPlaySdk.play(mPlayEventListener)
            paused = false
            Logger.info(TAG, "[play] end")
        } else {
            if (paused) {
                Logger.info(TAG, "[play] by pause")
                mQPlaySdk.play(mPlayEventListener)
                paused = false
            }
        }
        hasPlayed = true
    }

    override fun release() {
        Logger.info(TAG, "[release] hasRelease = $released")
        // Stop runs first; setting released then wakes any reader or writer still blocked.
        stop()
        lock.lock()
        try {
            released = true
            condition.signalAll()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Acts once and only after play; nothing in this class clears stopped. Blocked readers and
     * writers are woken, and the SDK stop call is made after the lock is released.
     */
    override fun stop() {
        lock.lock()
        Logger.info(TAG, "[stop] mHasStopped = $stopped mHasPlayed = $hasPlayed")
        if (hasPlayed && !stopped) {
            stopped = true
            condition.signalAll()
            lock.unlock()
            mQPlaySdk.stop()
        } else {
            lock.unlock()
        }
        Logger.info(TAG, "[stop] mHasStopped end")
    }

    /**
     * Completion is handled by waitForCompleted sleeping, not by a wait loop in the caller.
     */
    override fun needsCompletionWait(): Boolean {
        return false
    }

    @Throws(InterruptedException::class)
    override fun waitForCompleted() {
        // getPlayedTimeMs gives the audio still queued, not what has played; the sleep is the
        // larger of that and the configured minimum, for example 300 ms queued and a 500 ms
        // minimum sleep 500 ms.
        val remainTimeMs = getPlayedTimeMs()
        val minAudioTrackWaitTimeMs = AudioPlayerConfigure.minAudioTrackWaitTimeMs
        Logger.info(TAG, "[waitForOutputCompleted] remainTimeMs: $remainTimeMs, minAudioTrackWaitTimeMs: $minAudioTrackWaitTimeMs")
        if (remainTimeMs > 0) {
            Thread.sleep(minAudioTrackWaitTimeMs.toLong().coerceAtLeast(remainTimeMs))
        }
    }

    override fun writeShortBuffer(bufferInfo: BufferInfo?): Int {
        return bufferInfo?.let { pushBuffer(it) } ?: 0
    }

    /**
     * Float output is not accepted; writers get 0 bytes written.
     */
    override fun writeFloatBuffer(floatBufferInfo: FloatBufferInfo?): Int {
        return 0
    }

    /**
     * On success it stores the format, uses the minimum PCM size as bufferSize and sizes the ring
     * to one second of audio, for example 44100 Hz, 2 channels and 2 bytes per sample give 176400
     * bytes.
     */
    override fun createAudioTrack(
        information: AudioInformation?,
        createOutputDeviceInfo: CreateAudioTrackInfo?,
        type: BaseOutputHandler.CreateType?
    ): Boolean {
        if (createOutputDeviceInfo != null && !createOutputDeviceInfo.isValid) {
            Logger.error(TAG, "createOutputDevice createAudioTrackInfo is invalid!")
            ready = false
            return false
        }
        Logger.info(TAG, "[createOutputDevice] createAudioTrackInfo = $createOutputDeviceInfo type = $type,")
        audioOutputInfo = createOutputDeviceInfo!!
        bufferSize = createOutputDeviceInfo.minPcmBufferSize
        bufferCapacity =
            audioOutputInfo.sampleRate * audioOutputInfo.channelCount * audioOutputInfo.bytesPerSample
        ringBuffer = ByteArray(bufferCapacity)
        ready = true
        return true
    }

    override fun getMaxChannelCount(): Int {
        return 113
    }

    override fun buildCreateInfo(
        inputSampleRate: Int, inputChannels: Int, inputChannelMask: Int, inputBytesPerSample: Int,
        priorityFloatOutput: Boolean, leastCommonMultiple: Int, decodeBufferSize: Int,
        streamType: Int, transferMode: Int, audioUsage: Int, contentType: Int, type: AudioDataType?
    ): CreateAudioTrackInfo {
        // Depth is stored as either 2 or 3 bytes per sample; inputs of 3 or more bytes are marked
        // as float encoding.
        val finalBytesPerSample = if (inputBytesPerSample > 2) 3 else 2
        val pcmEncoding: Int
        pcmEncoding = if (inputBytesPerSample == 1) {
            3
        } else if (inputBytesPerSample >= 3) {
            AudioFormat.ENCODING_PCM_FLOAT
        } else {
            AudioFormat.ENCODING_PCM_16BIT
        }
        val trackInfo = CreateAudioTrackInfo()
        // The rate is capped at 192000. The minimum buffer is 1/20 second of audio but never below
        // decodeBufferSize, for example 48000 / 20 * 2 * 2 = 9600, raised to 16384 if
        // decodeBufferSize is 16384.
        val finalSampleRate = inputSampleRate.coerceAtMost(192000)
        val minPcmBufferSize = (finalSampleRate / 20 * inputChannels * finalBytesPerSample)
            .coerceAtLeast(decodeBufferSize)
        trackInfo.sampleRate = finalSampleRate
        trackInfo.bytesPerSample = finalBytesPerSample
        trackInfo.pcmEncoding = pcmEncoding
        trackInfo.channelCount = inputChannels
        trackInfo.minPcmBufferSize = minPcmBufferSize
        trackInfo.isUseFloatForHighDepth = priorityFloatOutput || inputBytesPerSample >= 3
        trackInfo.dataType = type
        Logger.info(TAG, "getCreateOutputDeviceInfo createAudioTrackInfo = $trackInfo")
        return trackInfo
    }

    /**
     * Position is seekOffset plus bytesRead in milliseconds, minus the SDK delay, floored at 0.
     * For example, seekOffset 10000 and 192000 bytes read at 192000 bytes per second with a 200 ms
     * delay give 10800.
     */
    override fun getTrackPositionMs(): Int {
        val audioOutputInfo = audioOutputInfo
        val bytesPerSecond =
            audioOutputInfo.sampleRate * audioOutputInfo.channelCount * audioOutputInfo.bytesPerSample
        return if (bytesPerSecond > 0) {
            val sdkRemainTimeMs = max(0, mQPlaySdk.audioStatusDelayMs)
            val position = (seekOffset + (bytesRead * 1000L / bytesPerSecond) - sdkRemainTimeMs).toInt()
            if (position > 0) position else 0
        } else {
            0
        }
    }

    /**
     * Returns the time still queued: buffered bytes in milliseconds plus the SDK delay, for
     * example 96000 bytes at 192000 bytes per second plus 200 ms give 700.
     */
    override fun getPlayedTimeMs(): Long {
        val audioOutputInfo = audioOutputInfo
        val bytesPerSecond =
            audioOutputInfo.sampleRate * audioOutputInfo.channelCount * audioOutputInfo.bytesPerSample
        return if (bytesPerSecond > 0) {
            val sdkRemainTimeMs = max(0, mQPlaySdk.audioStatusDelayMs)
            val mSizeRemainTimeMs = bufferedSize * 1000L / bytesPerSecond
            Logger.info(TAG, "[getRemainTimeMs] mSize: $mSizeRemainTimeMs, sdkRemainTimeMs: $sdkRemainTimeMs")
            mSizeRemainTimeMs + sdkRemainTimeMs
        } else {
            0L
        }
    }

    /**
     * Same value as getPlayedTimeMs: the ring contents plus the SDK delay.
     */
    override fun getBufferedDurationMs(): Long {
        return getPlayedTimeMs()
    }

    /**
     * Flushes the SDK and empties the ring by resetting its indices, so position restarts from the
     * new offset. The signal frees a writer waiting for room, since the whole capacity is now
     * free.
     */
    override fun seekTo(seekTo: Long) {
        try {
            lock.lock()
            mQPlaySdk.flush()
            ringBuffer?.let {
                it.fill(0.toByte(), 0, it.size - 1)
            }
            writePos = 0
            readPos = 0
            bufferedSize = 0
            seekOffset = seekTo
            bytesRead = 0L
            condition.signalAll()
        } finally {
            lock.unlock()
        }
    }

    override fun isTrackReady(): Boolean {
        return ready
    }

    override fun needsRecreate(createOutputInfo: CreateAudioTrackInfo): Boolean {
        return audioOutputInfo.isDifferentFrom(createOutputInfo)
    }

    override fun isRealTime(): Boolean {
        return true
    }

    /**
     * Also true before the first play, because paused starts false; a stop does not change it.
     */
    override fun isPlaying(): Boolean {
        return (!paused) && (!released)
    }

    /**
     * Same as pause; the SDK is paused in both cases.
     */
    override fun pauseRealTime() {
        pause()
    }

    override fun isSeekable(): Boolean {
        return true
    }

    override fun isUseFloatForHighDepth(): Boolean {
        return audioOutputInfo.isUseFloatForHighDepth
    }

    /**
     * Runs the base handling first, then stops the SDK through stop.
     */
    override fun onStop() {
        Logger.info(TAG, "[notifyStop]")
        super.onStop()
        stop()
    }

    /**
     * Only the first pause reaches the SDK, until play clears the flag. The signal wakes a writer
     * blocked for room, and that write then returns 0.
     */
    override fun pause() {
        lock.lock()
        Logger.info(TAG, "[pause] mHasPaused = $paused")
        if (!paused) {
            paused = true
            condition.signalAll()
            mQPlaySdk.pause()
        }
        lock.unlock()
    }
}

/*
 * Decodes a stream of Opus frames with a MediaCodec and plays the resulting 16-bit PCM through a
 * streaming AudioTrack. start creates the decoder and the track, then launches one background
 * thread that runs decodeLoop. Callers push frames with enqueueFrame, which keeps only the newest
 * frame in a one-slot queue. The running flag gates all three; stop clears it, interrupts and
 * joins the thread, and then releases the codec and the track.
 */
package com.alibaba.wow.livetalk

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat

import com.alibaba.wow.baseutil.utils.LogUtils

import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 每次收到帧直接送 codec。
 * 解码线程常驻，轮询取帧，直到 stop。
 */
class OpusLocalPlayer(
    private val context: Context,
    private val sampleRate: Int = 16000,
    private val channelCount: Int = 1,
) {
    private val TAG = "OpusLocalPlayer"
    private val mimeType = "audio/opus"

    private var codec: MediaCodec? = null
    private var audioTrack: AudioTrack? = null
    private var decodeThread: Thread? = null

    /**
     * With capacity 1, a new frame replaces an unread one, so playback favours low latency over
     * completeness.
     */
    private val frameQueue = LinkedBlockingQueue<ByteArray>(1)
    private val running = AtomicBoolean(false)

    /**
     * Builds the 19-byte OpusHead block passed as csd-0: the magic in bytes 0–7, version 1, the
     * channel count, then 312 in bytes 10–11 and sampleRate in bytes 12–15, both little-endian,
     * then three zero bytes.
     */
    private fun buildOpusHead(): ByteArray {
        val head = ByteArray(19)
        val magic = "OpusHead".toByteArray(Charsets.UTF_8)
        magic.copyInto(head, 0)
        head[8] = 1
        head[9] = channelCount.toByte()
        head[10] = (312 and 0xFF).toByte()
        head[11] = ((312 shr 8) and 0xFF).toByte()
        head[12] = (sampleRate and 0xFF).toByte()
        head[13] = ((sampleRate shr 8) and 0xFF).toByte()
        head[14] = ((sampleRate shr 16) and 0xFF).toByte()
        head[15] = ((sampleRate shr 24) and 0xFF).toByte()
        head[16] = 0
        head[17] = 0
        head[18] = 0
        return head
    }

    /**
     * Writes a Long as 8 little-endian bytes, lowest first; for example, 312 gives 0x38, 0x01 and
     * six zeros.
     */
    private fun longToBytes(value: Long): ByteArray {
        val bytes = ByteArray(8)
        var remaining = value
        for (i in 0..7) {
            bytes[i] = (remaining and 0xFF).toByte()
            remaining = remaining shr 8
        }
        return bytes
    }

    private fun createDecoder() {
        val format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount)
        // The decoder reads its setup from these codec-specific buffers; csd-1 and csd-2 hold
        // fixed values.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(buildOpusHead()))
        format.setByteBuffer("csd-1", ByteBuffer.wrap(longToBytes(312L)))
        format.setByteBuffer("csd-2", ByteBuffer.wrap(longToBytes(80000000L)))
        val decoder = MediaCodec.createDecoderByType(mimeType)
        decoder.configure(format, null, null, 0)
        decoder.start()
        codec = decoder
    }

    private fun createAudioTrack() {
        val channelMask = if (channelCount == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
        val minBufSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT)
        // Holds at least one second of PCM at the configured rate: at 16000 Hz mono, 16000 × 2 × 1
        // = 32000 bytes, unless the platform minimum is larger.
        val bufferSize = maxOf(minBufSize, sampleRate * 2 * channelCount)

        audioTrack = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(48000)
                    .setChannelMask(channelMask)
                    .build()
            )
            .setBufferSizeInBytes(bufferSize)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
            .also { it.play() }
    }

    /**
     * Runs on the decode thread and returns at once if start left codec or audioTrack null.
     */
    private fun decodeLoop() {
        val decoder = codec ?: return
        val track = audioTrack ?: return

        while (running.get()) {
            // 阻塞等一帧，20ms超时
            val frame = try {
                // A timeout yields null and restarts the loop, so running is rechecked at least
                // every 20 ms.
                frameQueue.poll(20, TimeUnit.MILLISECONDS) ?: continue
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                return
            }

            // 直接送 codec
            val inIdx = decoder.dequeueInputBuffer(10_000)
            // dequeueInputBuffer waits up to 10 ms, since its argument is in microseconds; if no
            // buffer frees up, this frame is dropped after the warning.
            if (inIdx >= 0) {
                decoder.getInputBuffer(inIdx)!!.apply {
                    clear()
                    put(frame)
                }
                decoder.queueInputBuffer(inIdx, 0, frame.size, 0, 0)
            } else {
                LogUtils.w(TAG, "dequeueInputBuffer timeout")
            }

            // 立刻 drain 输出
            val info = MediaCodec.BufferInfo()
            // The first output wait is 10 ms and later ones use 0, so draining stops once no
            // buffer is ready; any negative index, including change notices, ends it.
            var outIdx = decoder.dequeueOutputBuffer(info, 10_000)
            while (outIdx >= 0) {
                val outBuf = decoder.getOutputBuffer(outIdx)!!
                val pcm = ByteArray(info.size)
                outBuf.get(pcm)
                track.write(pcm, 0, pcm.size)
                decoder.releaseOutputBuffer(outIdx, false)
                outIdx = decoder.dequeueOutputBuffer(info, 0)
            }
        }
    }

    /** 每次推送一帧就调这个。队列始终只保留最新1帧，满了就丢旧的。 */
    fun enqueueFrame(frame: ByteArray) {
        if (!running.get()) return
        // When the single slot is full, the old frame is removed and the offer is retried; frames
        // that arrive while stopped are ignored.
        while (!frameQueue.offer(frame)) frameQueue.poll()
    }

    fun start() {
        // getAndSet lets only one caller proceed; a failure below resets the flag so start can be
        // tried again.
        if (running.getAndSet(true)) { LogUtils.w(TAG, "already running"); return }
        try {
            createDecoder()
            createAudioTrack()
        } catch (e: Exception) {
            LogUtils.e(TAG, "start failed: ${e.message}")
            running.set(false)
            return
        }

        decodeThread = Thread({ decodeLoop() }, "opus-decode").also { it.start() }
        LogUtils.i(TAG, "start ok sampleRate=$sampleRate channelCount=$channelCount")
    }

    fun stop() {
        // Only the call that flips running from true does the teardown. The thread is joined for
        // up to 2 s before release so the loop is not inside a codec or track call, and
        // runCatching swallows release errors.
        if (!running.getAndSet(false)) return
        decodeThread?.interrupt()
        decodeThread?.join(2000)
        decodeThread = null
        runCatching { codec?.stop(); codec?.release() }; codec = null
        runCatching { audioTrack?.stop(); audioTrack?.release() }; audioTrack = null
        frameQueue.clear()
        LogUtils.i(TAG, "stopped")
    }
}

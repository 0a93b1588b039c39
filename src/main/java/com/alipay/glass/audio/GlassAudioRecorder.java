/*
 * Captures microphone audio on its own background thread, one session at a time, and passes each
 * chunk to the sender from that thread. startRecording opens an AudioRecord and starts the thread.
 * stopRecording only clears the shared recording flag and thread field; the thread notices on its
 * next loop check, then stops and releases its AudioRecord itself. The thread field marks the live
 * session, so a thread left from an earlier session exits without touching a newer session's
 * state.
 */
package com.alipay.glass.audio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.alipay.glass.log.Log;

import java.util.Arrays;

/**
 * Records the glasses' microphone (16 kHz, mono, 16-bit PCM) and hands each 40 ms chunk to an
 * AudioDataSender as a "pcm" packet.
 */
public class GlassAudioRecorder {
    private static final String TAG = "GlassAudioRecorder";
    private static final int SAMPLE_RATE = 16000;
    /**
     * 16000 samples/s × 2 bytes = 32000 bytes/s, and dividing by 25 gives 1280 bytes: 640 samples,
     * or 40 ms.
     */
    private static final int CHUNK_BYTES = SAMPLE_RATE * 2 / 25;
    private static final GlassAudioRecorder INSTANCE = new GlassAudioRecorder();

    private volatile boolean recording;
    private volatile Thread thread;

    public static GlassAudioRecorder getInstance() {
        return INSTANCE;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts recording; false without the RECORD_AUDIO permission or a usable microphone. */
    @SuppressLint("MissingPermission")
    public synchronized boolean startRecording(Context context, final AudioDataSender sender) {
        // When already recording, this returns true and keeps the sender already in use; the new
        // sender is ignored.
        if (recording) {
            return true;
        }
        if (context == null || sender == null
                || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "startRecording: no context, sender or RECORD_AUDIO permission");
            return false;
        }
        // getMinBufferSize can return a negative error code; Math.max against 2560 still yields a
        // positive buffer size.
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            // The buffer holds at least two chunks (2560 bytes), so a chunk can be read while the
            // next one fills.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK_BYTES * 2));
        } catch (RuntimeException e) {
            Log.e(TAG, "startRecording: " + e);
            return false;
        }
        // The constructor can return without throwing but leave the recorder unusable; releasing
        // it frees its native resources before reporting failure.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return false;
        }
        // This is set before the thread starts, so isRecording is true as soon as this method
        // returns.
        recording = true;
        thread = new Thread(() -> {
            byte[] buf = new byte[CHUNK_BYTES];
            try {
                record.startRecording();
                // recording becomes false after stopRecording. The thread check fails once a later
                // startRecording has replaced the field, so a stale thread stops even while
                // recording is true again.
                while (recording && thread == Thread.currentThread()) {
                    // read blocks until data arrives and gives the byte count, or a negative error
                    // code.
                    int n = record.read(buf, 0, buf.length);
                    if (n < 0) {
                        Log.e(TAG, "read failed: " + n);
                        break;
                    }
                    if (n == 0) {
                        continue;
                    }
                    AudioEncodeEntity entity = new AudioEncodeEntity();
                    entity.codec = "pcm";
                    entity.sampleRate = SAMPLE_RATE;
                    entity.channel = 1;
                    // buf is reused for the next read, so each packet gets its own copy of the n
                    // bytes.
                    entity.encodeData = Arrays.copyOf(buf, n);
                    // The packet has arouse false and no slice, so NetworkAudioSender passes no
                    // params map and RawDataProtocol frames it without a slice tag.
                    sender.sendDenoiseAudio(entity, false);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "recording stopped: " + e);
            } finally {
                // This locks the recorder so the reset cannot interleave with startRecording or
                // stopRecording.
                synchronized (GlassAudioRecorder.this) {
                    // Only the thread that still owns the session clears the state; a stale thread
                    // leaves a newer session alone.
                    if (thread == Thread.currentThread()) {
                        recording = false;
                        thread = null;
                    }
                }
                try {
                    // stop throws IllegalStateException if startRecording on the AudioRecord threw
                    // before recording began.
                    record.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                record.release();
            }
        }, TAG);
        thread.start();
        return true;
    }

    public synchronized void stopRecording() {
        // This does not join the thread; the thread exits after its current blocking read returns
        // and releases the microphone then.
        recording = false;
        thread = null;
    }
}

/*
 * Captures 16-bit mono PCM from the microphone at the constructor's sample rate and hands each
 * chunk to a listener on a background HandlerThread. start() creates and starts the AudioRecord,
 * sizes a reusable buffer, and posts a read loop that runs while the record state stays
 * RECORDSTATE_RECORDING. stop() ends that state, waits for the loop thread to finish, and then
 * releases the recorder.
 */
package evnotec.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.wow.baseutil.utils.LogUtils;

public class AudioRecorder {

    private static final String TAG = "Publisher_AudioRecorder";

    private final int sampleRate;

    /**
     * A successful start() creates a new one, and stop() clears it after release.
     */
    private AudioRecord audioRecord;

    /**
     * Reused across starts and replaced only when a new minimum buffer size exceeds its length.
     */
    private byte[] buffer;

    public interface OnAudioRecorderStateChangedListener {
        /**
         * data is the recorder's shared buffer and the next read refills it, so a listener that
         * keeps samples must copy the first size bytes before returning.
         */
        void onAudioData(byte[] data, int size);
    }

    private OnAudioRecorderStateChangedListener stateListener;

    public AudioRecorder(int sampleRate) {
        LogUtils.d(TAG, "AudioRecorder: " + sampleRate);
        this.sampleRate = sampleRate;
    }

    public boolean isRecording() {
        return audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }


    /**
     * Must be set before start(), because the read loop calls the listener without a null check.
     */
    public void setStateListener(OnAudioRecorderStateChangedListener listener) {
        stateListener = listener;
    }

    private HandlerThread recordThread;
    private Handler handler;

    @SuppressLint("MissingPermission")
    public void start() {
        LogUtils.d(TAG, "start: ");
        // At 2 bytes per mono 16-bit sample, a result of 3840 at 48000 Hz gives each read up to
        // 1920 samples, which is 40 ms of audio.
        final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC
                    , sampleRate
                    , AudioFormat.CHANNEL_IN_MONO
                    , AudioFormat.ENCODING_PCM_16BIT
                    , minBufferSize);
            audioRecord.startRecording();
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }
        if (buffer == null || buffer.length < minBufferSize) {
            buffer = new byte[minBufferSize];
        }

        // Created lazily and cleared by stop(), so a start after a stop gets a fresh thread.
        if (recordThread == null) {
            recordThread = new HandlerThread("AudioRecorder-record");
            recordThread.start();
            handler = new Handler(recordThread.getLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                while (isRecording()) {
                    int size = audioRecord.read(buffer, 0, minBufferSize);
                    // A zero or negative result ends the loop, because AudioRecord reports errors
                    // as negative codes.
                    if (size > 0) {
                        stateListener.onAudioData(buffer, size);
                    } else {
                        break;
                    }
                }
            }
        });

    }

    public void stop() {
        LogUtils.d(TAG, "stop: ");
        final boolean wasRecording = isRecording();
        if (wasRecording) {
            // Stopping first makes isRecording() false, so the read loop exits after its current
            // read.
            audioRecord.stop();
        }
        if (recordThread != null) {
            recordThread.quitSafely();
            try {
                // Joining waits for the posted loop to return before release() below frees the
                // recorder that loop reads from.
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
            handler = null;
        }
        if (wasRecording) {
            audioRecord.release();
            audioRecord = null;
        }
    }

}

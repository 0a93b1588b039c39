/*
 * Records microphone audio through an AudioRecord and passes each filled buffer to a callback on a
 * dedicated worker thread. recordAudio checks the RECORD_AUDIO permission, builds the worker,
 * starts the recorder, sets isRecording and only then starts the worker. stopRecording clears the
 * flag, then stops, releases and nulls the recorder, and waits for the worker to end. The caller's
 * thread and the worker loop share the isRecording flag and the audioRecord field, and the loop
 * runs only while both show a live recording.
 */
package com.pelrilia.glasses.multimedia.audio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.multimedia.face.IAGSAudioCallback;
import com.pelrilia.glasses.multimedia.face.IAGSAudioRecorder;
import com.pelrilia.glasses.multimedia.model.AGSAudioParams;
import com.pelrilia.glasses.multimedia.utils.PermissionTool;

/**
 * Streams microphone audio from an AudioRecord built in the constructor. After stopRecording the
 * recorder is released and the field is null until recordAudio builds a new one.
 */
public class AGSAudioRecorder implements IAGSAudioRecorder {
    private static final String TAG = "AGSAudioRecorder";
    /**
     * Multiplier on params.bufferSize for the read buffer; with 1, each read asks for exactly the
     * size the AudioRecord was built with.
     */
    private static final int BUFFER_SIZE_FACTOR = 1;

    private Context context;
    private AGSAudioParams params;
    private boolean isRecording = false;
    private AudioRecord audioRecord;
    /**
     * Worker that loops on read; stopRecording joins it and clears it.
     */
    private Thread recordingThread;

    @SuppressLint("MissingPermission")
    public AGSAudioRecorder(Context context, AGSAudioParams params) {
        this.context = context;
        this.params = params;


        // Built eagerly from the same params that recordAudio uses, so the first recordAudio can
        // start it without rebuilding; the permission is checked only later, in recordAudio.
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                params.sampleRate,
                params.channelConfig,
                params.audioFormat,
                params.bufferSize);
    }


    @SuppressLint("MissingPermission")
    @Override
    public void recordAudio(IAGSAudioCallback callback) {
        // Without the permission the callback gets error code 1002, and the method returns before
        // any thread is made or any recorder is started.
        if (!PermissionTool.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            Logger.debug(TAG, "no permission found");
            callback.onError(1002, "no permission");
            return;
        }

        // The thread is only created here; it starts after the recorder runs and isRecording is
        // true, so the loop condition holds on its first check.
        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int bufferSize = params.bufferSize * BUFFER_SIZE_FACTOR;

                    byte[] audioData = new byte[bufferSize];

                    // The loop ends once stopRecording clears isRecording or nulls audioRecord.
                    while (isRecording && audioRecord != null) {
                        int numberOfBytes = audioRecord.read(audioData, 0, bufferSize);
                        // The same array is reused on every pass and numberOfBytes is passed as
                        // read returns it, so the callback must consume or copy the data before it
                        // returns.
                        callback.onData(audioData, numberOfBytes);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                }
            }
        });

        // Rebuilds the recorder after a previous stopRecording released it and set the field to
        // null.
        if (audioRecord == null) {
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    params.sampleRate,
                    params.channelConfig,
                    params.audioFormat,
                    params.bufferSize);
        }
        audioRecord.startRecording();
        isRecording = true;
        recordingThread.start();

        Logger.debug(TAG, "recordAudio");
    }


    @Override
    public void stopRecording() {
        // Returns at once when nothing is recording or the recorder is already gone, so a second
        // call does nothing.
        if (audioRecord == null || !isRecording) {
            return;
        }

        try {
            // Cleared first so the worker loop exits; the join below then waits for the worker to
            // return.
            isRecording = false;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;

            if (recordingThread != null) {
                try {
                    recordingThread.join();
                } catch (InterruptedException e) {
                    Logger.debug(TAG, e.getMessage());
                }
                recordingThread = null;
            }

            Logger.debug(TAG, "stopRecording");
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

}

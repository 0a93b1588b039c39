/*
 * Audio record variant that captures nothing itself. Audio blocks are pushed in through
 * onAudioData, copied to an optional file stream, then handed with their sequence number to the
 * registered frame callback. The constructor and recycle set 16000 Hz, channel value 2 and 16-bit
 * PCM. recycle also clears the callbacks and the record ID and closes the stream.
 */
package com.alibaba.ailabs.tg.agismaster.agis.AliAudioRecord;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BTAudioRecordImp extends AbstractAudioRecord {
    private static final String TAG = "BTAudioRecordImp";

    public BTAudioRecordImp(File file) {
        aFrequence = 16000;
        aChannle = 2;
        aFormat = AudioFormat.ENCODING_PCM_16BIT;
    }

    @Override
    public void recodeRunning() {
    }

    /**
     * A failed file write is only printed; the callback still receives the same array and seq.
     */
    public void onAudioData(@NonNull byte[] data, int seq) {
        if (null != fs) {
            try {
                fs.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != getCallBcak() && null != data) {
            getCallBcak().bufferFrame(data, seq);

        }
    }

    @Override
    public boolean start() {
        // Reports false and starts nothing; data arrives only through onAudioData.
        return false;
    }

    @Override
    public void stop() {
        setRecording(false);
    }

    @Override
    public void recycle() {
        aFrequence = 16000;
        aSource = MediaRecorder.AudioSource.MIC;
        aChannle = 2;
        aFormat = AudioFormat.ENCODING_PCM_16BIT;
        setRecording(false);
        setCallBcak(null);
        setStateCallBack(null);
        setRecordID(-1L);
        closeFilelog();
    }

    private FileOutputStream fs;

    private void closeFilelog() {
        if (null != fs) {
            try {
                fs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens only a file that already exists, overwriting its content; on failure fs keeps its
     * previous value.
     */
    private void initFileLog(File file) {
        if (null == file || !file.exists()) {
            return;
        }
        try {
            fs = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}

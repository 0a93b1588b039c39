/*
 * Base for a recording job that runs on a worker thread. Subclasses supply the capture loop in
 * recodeRunning and the pooling in recycle. This class holds the capture parameters, a record ID,
 * a type tag and two callbacks. run marks the job as recording, notifies the state callback and
 * then the optional data callback, and only then enters the subclass loop, which continues while
 * isRecording stays true; stop just clears that flag.
 */
package com.alibaba.ailabs.tg.agismaster.agis.AliAudioRecord;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public abstract class AbstractAudioRecord implements Runnable {

    public static final int mFrequence = 16000;
    public static final int mChannle =  2;
    public static final int   mSource = MediaRecorder.AudioSource.MIC;
    public static final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Per-instance capture parameters passed to the platform recorder; the static m-constants
     * above are the defaults that a recycled instance returns to.
     */
    protected  int    aFrequence;
    protected  int    aChannle  ;
    protected  int    aSource ;
    protected  int    aFormat;
    private boolean  isRecording;
    private AudioRecordCallBcak callBcak ;
    private long    recordID;
    private RecordStateCallBack stateCallBack;
    private  int type;
    public abstract void recodeRunning();
    public abstract void recycle();
    public abstract boolean start();

    public void updateParams(int frequence,int channel,int source ,int format){
        this.aFrequence = frequence;
        this.aChannle = channel;
        this.aSource = source;
        this.aFormat = format;
    }
    public AudioRecordCallBcak getCallBcak() {
        return callBcak;
    }

    public long getRecordID() {
        return recordID;
    }

    public RecordStateCallBack getStateCallBack() {
        return stateCallBack;
    }

    public int getType() {
        return type;
    }

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public final void run() {
        isRecording=true;
        // Only an ID of -1, which recycle in AudioRecordImp sets, is replaced by a timestamp; a
        // new instance keeps its field default of 0 unless setRecordID is called.
        if (recordID == -1){
            recordID = System.currentTimeMillis();
        }
        // stateCallBack must be set before run, as AudioRecordHelper does on submit, because it is
        // called without the null check that callBcak gets.
        stateCallBack.recordStarting(this);
        if(callBcak !=null){
            callBcak.recordStarting(this);
        }
        recodeRunning();
    }

    public void setCallBcak(AudioRecordCallBcak callBcak) {
        this.callBcak = callBcak;
    }

    public void setRecordID(long recordID) {
        this.recordID = recordID;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public void setStateCallBack(RecordStateCallBack stateCallBack) {
        this.stateCallBack = stateCallBack;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void stop(){
        isRecording = false;
    }



}

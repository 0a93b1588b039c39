/*
 * Microphone recording job built on the platform AudioRecord, with instances kept in a static free
 * list for reuse. obtainAudioRecord pops a recycled instance under sPoolSync or builds a new one.
 * recodeRunning creates the platform recorder, reads fixed-size chunks into a reused buffer and
 * passes each chunk to the data callback until the recording flag is cleared. recycle resets the
 * instance to the default parameters and pushes it back onto the list.
 */
package com.alibaba.ailabs.tg.agismaster.agis.AliAudioRecord;

import android.media.AudioRecord;
import android.util.Log;

import java.util.Arrays;

public class AudioRecordImp extends AbstractAudioRecord {

    private byte[] buffer;
    private static final String TAG = "AudioRecordImp";
    private boolean isInUse;
    /**
     * Links pooled instances into a stack whose head is sPool; it is null while an instance is
     * handed out.
     */
    private AudioRecordImp next;
    private static AudioRecordImp sPool;
    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    /**
     * At most 20 instances are kept; an instance recycled beyond that is left out of the pool.
     */
    private static final int MAX_POOL_SIZE = 20;
    private static final int type =1 ;
    public AudioRecordImp() {
        this(mFrequence,mChannle,mSource,mAudioFormat);
    }
    public AudioRecordImp(int frequence,int channel,int source ,int format){
        this.aFrequence = frequence;
        this.aChannle = channel;
        this.aSource = source;
        this.aFormat = format;
        // Every instance carries type 1, which is what AudioRecordHelper.stopRcordByType matches.
        setType(type);
        isInUse = true;
    }

    /**
     * 返回实例
     * 有满足条件的返回市里对象，不满足创建实例
     * @param frequence
     * @param channel
     * @param source
     * @param format
     * @return
     */
    public static  AudioRecordImp obtainAudioRecord(int frequence,int channel,int source ,int format){
        synchronized (sPoolSync) {
            if (sPool != null) {
                AudioRecordImp audioRecord = sPool;
                sPool = sPool.next;
                audioRecord.next = null;
                audioRecord.isInUse = true;
                sPoolSize--;
                audioRecord.updateParams(frequence,channel,source,format);
                return  audioRecord;
            }
        }
        return new AudioRecordImp(frequence,channel,source,format);
    }


    /**
     * A pooled instance still has the defaults that recycle restored, so this overload needs no
     * updateParams call.
     */
    public static  AudioRecordImp obtainAudioRecord(){
        synchronized (sPoolSync) {
            if (sPool != null) {
                AudioRecordImp audioRecord = sPool;
                sPool = sPool.next;
                audioRecord.next = null;
                audioRecord.isInUse = true;
                sPoolSize--;
                return  audioRecord;
            }
        }
        return new AudioRecordImp();
    }

    @Override
    public boolean start() {
        return false;
    }

    @Override
    public void recodeRunning() {
        AudioRecord audioRecord = null;
        try{
            // 128000 is the buffer size in bytes given to the platform recorder. Each read fills
            // the 640-byte buffer, which is 320 samples at 16-bit encoding.
            audioRecord = new AudioRecord(aSource,aFrequence, aChannle, aFormat, 128000);
            if(buffer == null){
                buffer =  new byte[640];
            }
            audioRecord.startRecording();
            while (isRecording()){
                audioRecord.read(buffer, 0, buffer.length);
                // The same buffer is refilled on the next read, so the callback has to use or copy
                // the data before returning.
                getCallBcak().bufferFrame(buffer,buffer.length);
            }
            audioRecord.stop();
            audioRecord.release();
            Log.e(TAG,"record is stop the length"+0);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    @Override
    public void recycle() {
        aFrequence = AbstractAudioRecord.mFrequence;
        aChannle = AbstractAudioRecord.mChannle;
        aSource = AbstractAudioRecord.mSource;
        aFormat = AbstractAudioRecord.mAudioFormat;
        // 从未运行过的录音没有缓冲区
        if (buffer != null) {
            Arrays.fill(buffer,(byte)0);
        }
        isInUse = false;
        setRecording(false);
        setCallBcak(null);
        setStateCallBack(null);
        setRecordID(-1);
        synchronized (sPoolSync){
            // Pushes onto the head of the list under the lock shared with both obtain methods, so
            // a pop and a push never run at the same time.
            if(sPoolSize<MAX_POOL_SIZE){
                next = sPool;
                sPool = this;
                ++sPoolSize;
            }
        }

    }

    @Override
    public void stop() {
        super.stop();
    }
}

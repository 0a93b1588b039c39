/*
 * Singleton that runs recording jobs one at a time on a single-thread pool with an unbounded FIFO
 * queue, so a submitted job waits until the jobs ahead of it return from run. The state callback
 * it attaches to every job records which job is current once its run begins. The stop methods end
 * that job by clearing its recording flag, and reach waiting jobs through the executor's queue.
 */
package com.alibaba.ailabs.tg.agismaster.agis.AliAudioRecord;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioRecordHelper {

    private final static String TAG = "AudioRecordHelper";
    private AbstractAudioRecord currentAudioRecord;
    private ThreadPoolExecutor singleThreadPool;

    private AudioRecordHelper(){
        singleThreadPool = new ThreadPoolExecutor(1,1,100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }
    public static AudioRecordHelper getInstance(){
        return Inner.mInstance;
    }
    private static class Inner{
        public static AudioRecordHelper mInstance = new AudioRecordHelper();
    }


    /**
     * Holds the last job whose run began, until the next one begins; recordStoped recycles that
     * held job, not its argument.
     */
    private RecordStateCallBack callBack = new RecordStateCallBack(){

        @Override
        public void recordStarting(AbstractAudioRecord audioRecord) {
            currentAudioRecord = audioRecord;
        }

        @Override
        public void recordStoped(AbstractAudioRecord audioRecord) {
            currentAudioRecord.recycle();
        }
    };
    /**
     * 抢占式录音
     * 立即停止当前录音
     */
    public boolean startRecordPreemptive(AbstractAudioRecord audioRecord){
        audioRecord.setStateCallBack(callBack);
        // Stopping first lets the running loop exit so the worker moves on; jobs already queued
        // still run before the new one.
        stopCurrentRecord();
        singleThreadPool.execute(audioRecord);
        return true;
    }

    /**
     * 排队录音
     * 等待当前录音停止完毕再开始录音
     */
    public boolean startRecordQueue(AbstractAudioRecord audioRecord){
        audioRecord.setStateCallBack(callBack);
        singleThreadPool.execute(audioRecord);
        return true;
    }

    /**
     * 立即停止当前录音
     */
    public void stopCurrentRecord(){
        if(currentAudioRecord != null && currentAudioRecord.isRecording()){
            currentAudioRecord.stop();
        }
    }


    /**
     * 停止当前录音并取消等待线程池的录音
     */
    public void stopAllRecord(){
        stopCurrentRecord();
        // Queued jobs are dropped without recycle, so pooled instances among them are not returned
        // to the pool.
        singleThreadPool.getQueue().clear();
    }

    /**
     * 指定id停止录音
     */
    public void stopRcordById(long recordId){
        if(currentAudioRecord != null && currentAudioRecord.getRecordID()== recordId){
            stopCurrentRecord();
        }else{
            BlockingQueue<Runnable> caches = singleThreadPool.getQueue();
            Iterator<Runnable> iterator = caches.iterator();
            while (iterator.hasNext()) {
                // Every job queued through this class is an AbstractAudioRecord, so the cast
                // holds; matching waiting jobs are removed and recycled and never start.
                AbstractAudioRecord audioRecord= (AbstractAudioRecord) iterator.next();
                if(audioRecord.getRecordID()== recordId){
                    iterator.remove();
                    audioRecord.recycle();
                }
            }
        }
    }

    /**
     * 指定type停止录音
     */
    public void stopRcordByType(int type){
        // Unlike the ID variant, the queue is scanned even when the current job matched, so all
        // waiting jobs of the type are cleared too.
        if(currentAudioRecord!= null && currentAudioRecord.getType()== type){
            stopCurrentRecord();
        }
            BlockingQueue<Runnable> caches = singleThreadPool.getQueue();
            Iterator<Runnable> iterator = caches.iterator();
            while (iterator.hasNext()) {
                AbstractAudioRecord audioRecord= (AbstractAudioRecord) iterator.next();
                if(audioRecord.getType()== type){
                    iterator.remove();
                    audioRecord.recycle();
                }
            }
    }

}

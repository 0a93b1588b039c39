/*
 * Adapts the recording jobs to the IRecorder interface. start either submits the job given at
 * construction or takes a pooled AudioRecordImp, registers itself as that job's data callback and
 * hands the job to the shared AudioRecordHelper, which first stops whatever is recording. Captured
 * PCM then comes back through bufferFrame and is passed to the IRecorderListener, as are start and
 * stop events. stop and close act on the helper singleton, so they end every job it runs or has
 * queued, not only this recorder's.
 */
package com.alibaba.ailabs.tg.agismaster.agis.AliAudioRecord;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.agismaster.agis.record.IRecorder;
import com.alibaba.ailabs.tg.agismaster.agis.record.IRecorderListener;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiRecorder implements IRecorder, AudioRecordCallBcak {
    private AbstractAudioRecord imp;
    private IRecorderListener mIRecorderListener;
    /**
     * Set once by deinit and never cleared, so after deinit every start returns -1.
     */
    private AtomicBoolean mUnInit = new AtomicBoolean(false);
    protected int mChannel;
    protected int mFormat;
    protected int mFrequence;

    public AiRecorder() {
    }

    public AiRecorder(File recordFile) {
        imp = new BTAudioRecordImp(recordFile);
    }

    public AiRecorder(AbstractAudioRecord mAudioRecord) {
        imp = mAudioRecord;
    }
    /**
     * Reports one channel and copies format and rate from the job. The callback must be set before
     * submitting, because run calls it as soon as the worker thread takes the job.
     */
    private void recordDevice(){
            imp.setCallBcak(this);
            mChannel = 1;
            mFormat = imp.aFormat;
            mFrequence = imp.aFrequence;
            AudioRecordHelper.getInstance().startRecordPreemptive(imp);
    }

    @Override
    public int bufferFrame(byte[] buffer, int size) {
        // setListener must be called before start, since this method and recordStarting use the
        // listener without a null check. The buffer belongs to the job and is refilled on its next
        // read.
        getListener().onRecordData(buffer, size);
        return 0;
    }

    @Override
    public void close(int type) {
        AudioRecordHelper.getInstance().stopAllRecord();
    }

    @Override
    public void deinit() {
        mUnInit.compareAndSet(false, true);
        if (imp != null) {
            imp.stop();
        }
    }

    public IRecorderListener getListener() {
        return mIRecorderListener;
    }

    @Override
    public int getSampleBytes(int type) {
        return mFormat;
    }

    @Override
    public int getSampleChannel(int type) {
        return mChannel;
    }

    @Override
    public int getSampleRate(int type) {
        return mFrequence;
    }

    @Override
    public int getVirtualInputDeviceType(int type) {
        return -1;
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isNeedAsr(int type) {
        Log.e("SessionProxy","type = "+type);
    return true;
    }
    public void onAudioData(@NonNull byte[] data, int size) {
        if (imp != null && imp instanceof BTAudioRecordImp) {
            BTAudioRecordImp btAudioRecordImp = (BTAudioRecordImp) imp;
            btAudioRecordImp.onAudioData(data, size);
        }
    }

    @Override
    public void recordStarting(AbstractAudioRecord mAudioRecord) {
        getListener().onStartRecord(null);
    }

    @Override
    public void recordStoped(AbstractAudioRecord mAudioRecord) {
        getListener().onStopRecord();
    }

    @Override
    public void setListener(IRecorderListener listener) {
        mIRecorderListener = listener;
    }

    @Override
    public int start(int type) {
        if (mUnInit.get()) {
            LogUtils.i("[method: start ] recorder alread been deinit, you can't start again");
            return -1;
        }
        if (imp != null){
            recordDevice();
        } else {
            // Without a job from the constructor, each start takes a new or pooled AudioRecordImp
            // with default parameters.
            AudioRecordImp audioRecordImp = AudioRecordImp.obtainAudioRecord();
            mChannel = 1;
            mFormat = audioRecordImp.aFormat;
            mFrequence = audioRecordImp.aFrequence;
            audioRecordImp.setCallBcak(this);
            AudioRecordHelper.getInstance().startRecordPreemptive(audioRecordImp);
        }
        return 0;
    }

    @Override
    public int stop(int type) {
        AudioRecordHelper.getInstance().stopAllRecord();
        return 0;
    }
}

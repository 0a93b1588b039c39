package com.alibaba.ailabs.tg.agismaster.agis.AliAudioRecord;

/**
 * Told when an AbstractAudioRecord starts and stops (AudioRecordHelper tracks the current one).
 */
public interface RecordStateCallBack {
    void recordStarting(AbstractAudioRecord audioRecord);

    void recordStoped(AbstractAudioRecord audioRecord);
}

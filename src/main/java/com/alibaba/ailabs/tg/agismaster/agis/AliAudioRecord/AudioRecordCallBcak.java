package com.alibaba.ailabs.tg.agismaster.agis.AliAudioRecord;

/**
 * Receives what an AbstractAudioRecord records: its start, each buffer, its stop.
 */
public interface AudioRecordCallBcak {
    int bufferFrame(byte[] buffer, int size);

    void recordStarting(AbstractAudioRecord audioRecord);

    void recordStoped(AbstractAudioRecord audioRecord);
}

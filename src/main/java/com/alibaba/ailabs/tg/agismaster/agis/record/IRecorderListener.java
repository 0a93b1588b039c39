package com.alibaba.ailabs.tg.agismaster.agis.record;

/**
 * Receives a recorder's start, audio data and stop.
 */
public interface IRecorderListener {
    void onStartRecord(String info);

    void onRecordData(byte[] data, int size);

    void onStopRecord();
}

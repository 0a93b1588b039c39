package com.alibaba.ailabs.tg.agismaster.agis.record;

/**
 * An audio input the assistant records from, per input type.
 */
public interface IRecorder {
    void init();

    void deinit();

    int start(int type);

    int stop(int type);

    void close(int type);

    int getSampleBytes(int type);

    int getSampleChannel(int type);

    int getSampleRate(int type);

    int getVirtualInputDeviceType(int type);

    boolean isNeedAsr(int type);

    void setListener(IRecorderListener listener);
}

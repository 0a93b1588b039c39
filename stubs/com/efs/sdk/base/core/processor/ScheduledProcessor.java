// Stand-in for the efs reporting SDK's ScheduledProcessor (not served by any registry): the processor with its own handler for timed work; it adds the log's sequence number.
package com.efs.sdk.base.core.processor;

import android.content.Context;
import android.os.Handler;

import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.framework.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.concurrent.atomic.AtomicLong;

public class ScheduledProcessor implements ILogProcessor {
    private static volatile ScheduledProcessor instance;

    public final Handler handler = new Handler(BackGroundThreadUtil.handlerThread.getLooper());
    private final Context context;
    private final AtomicLong sequence = new AtomicLong();

    private ScheduledProcessor(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ScheduledProcessor(context);
        }
    }

    public static ScheduledProcessor getInstance() {
        return instance;
    }

    @Override
    public void process(ILogProtocol log) {
        log.putParam("common", "seq", sequence.incrementAndGet());
    }
}

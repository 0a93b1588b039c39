// Stand-in for the efs reporting SDK's EnvironmentProcessor (not served by any registry): the processor that adds the device environment.
package com.efs.sdk.base.core.processor;

import android.content.Context;
import android.os.Build;

import com.efs.sdk.base.framework.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

public class EnvironmentProcessor implements ILogProcessor {
    public EnvironmentProcessor(Context context) {
    }

    @Override
    public void process(ILogProtocol log) {
        log.putParam("env", "model", Build.MODEL);
        log.putParam("env", "sdk", Build.VERSION.SDK_INT);
    }
}

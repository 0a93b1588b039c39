// Stand-in for the efs reporting SDK's CommonProcessor (not served by any registry): the processor that adds the log time.
package com.efs.sdk.base.core.processor;

import com.efs.sdk.base.framework.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

public class CommonProcessor implements ILogProcessor {
    @Override
    public void process(ILogProtocol log) {
        log.putParam("common", "ts", System.currentTimeMillis());
    }
}

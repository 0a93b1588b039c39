// Stand-in for the efs reporting SDK's CustomInfoProcessor (not served by any registry): the processor that adds the custom values.
package com.efs.sdk.base.core.processor;

import com.efs.sdk.base.framework.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomInfoProcessor implements ILogProcessor {
    public final Map<String, String> customValues = new ConcurrentHashMap<>();

    @Override
    public void process(ILogProtocol log) {
        for (Map.Entry<String, String> entry : customValues.entrySet()) {
            log.putParam("custom", entry.getKey(), entry.getValue());
        }
    }

    public static class Holder {
        private static final CustomInfoProcessor INSTANCE = new CustomInfoProcessor();

        public static CustomInfoProcessor getInstance() {
            return INSTANCE;
        }
    }
}

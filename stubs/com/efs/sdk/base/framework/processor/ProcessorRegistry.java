// Stand-in for the efs reporting SDK's ProcessorRegistry (not served by any registry): the list of log processors.
package com.efs.sdk.base.framework.processor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessorRegistry {
    public final List<ILogProcessor> processors = new CopyOnWriteArrayList<>();

    public void register(ILogProcessor processor) {
        if (processor != null && !processors.contains(processor)) {
            processors.add(processor);
        }
    }

    public static class Holder {
        private static final ProcessorRegistry INSTANCE = new ProcessorRegistry();

        public static ProcessorRegistry getInstance() {
            return INSTANCE;
        }
    }
}

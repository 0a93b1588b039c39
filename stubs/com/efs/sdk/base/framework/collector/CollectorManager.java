// Stand-in for the efs reporting SDK's CollectorManager (not served by any registry): the holder of the active collector.
package com.efs.sdk.base.framework.collector;

public class CollectorManager {
    public static volatile ICollector collector;

    public static void setEnabled(boolean enabled) {
        ICollector current = collector;
        if (current != null) {
            current.setEnabled(enabled);
        }
    }
}

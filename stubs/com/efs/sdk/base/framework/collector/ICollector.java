// Stand-in for the efs reporting SDK's ICollector (not served by any registry): a log collector.
package com.efs.sdk.base.framework.collector;

public interface ICollector {
    void setEnabled(boolean enabled);

    void start();

    void flush();
}

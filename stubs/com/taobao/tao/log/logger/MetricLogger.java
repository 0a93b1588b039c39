// Stand-in for the TLog SDK's metric logger (com.taobao.tao.log.logger.MetricLogger).
package com.taobao.tao.log.logger;

public class MetricLogger extends BaseLogger<MetricLogger> {
    public static MetricLogger builder(int metricType, int subType) {
        return new MetricLogger().put("metricType", metricType).put("subType", subType);
    }

    @Override
    protected String name() {
        return "Metric";
    }
}

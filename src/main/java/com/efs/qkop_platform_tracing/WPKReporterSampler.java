/*
 * Lazily created singleton sampler that decides per span from remote sampling rates read through
 * the EfsReporter, falling back to the local rate. For a parent whose flag is none, only a
 * service-and-span-code rate is consulted and the result otherwise stays none; in every other case
 * the service-and-span-code rate, then the service-wide rate, then the passed samplingRate is
 * used. Remote rates are percentages divided by 100, and a positive decision maps to
 * TraceFlag.none. The volatile reporter is read once per lookup.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISampler;
import com.efs.sdk.qkop_platform_base.EfsReporter;

public class WPKReporterSampler implements ISampler {
    private static final double UNSET_RATE = -1;
    private static final String SAMPLING_KEY_FORMAT_SERVICE = "trace_sampling_%s";
    private static final String SAMPLING_KEY_FORMAT_FULL = "trace_sampling_%s_%s";
    private volatile EfsReporter reporter;

    private static class Holder {
        private static final WPKReporterSampler INSTANCE = new WPKReporterSampler();
    }

    private WPKReporterSampler() {
    }

    //有配置时： none标识采样，sampled 标识不采样
    private Double getConfiguredRate(String keyFormat, String traceName, String spanCode) {
        try {
            EfsReporter r = this.reporter;
            if (r == null || r.getReporter() == null) {
                return null;
            }
            // The full format takes trace name and span code, e.g. trace_sampling_app_login, while
            // the service format takes only the trace name.
            String key = spanCode !=null ? String.format(keyFormat, traceName, spanCode) : String.format(keyFormat, traceName);
            // A missing key yields "-1", which becomes -0.01 and counts as unset like any negative
            // value; e.g. "30" becomes 0.3.
            String s = r.getReporter().getString(key, "-1");
            double rate = Double.parseDouble(s) / 100.0d;
            if (rate >= 0) {
                return rate;
            }
            return null;
        } catch (Throwable t) {
            //不抛异常
            Logger.errorWithThrowable("WPK.Sampler", "getConfiguredRate error", t);
        }
        return null;
    }

    public static WPKReporterSampler getInstance() {
        return Holder.INSTANCE;
    }

    //1. 先找服务+spanCode 采样率，如果找到则用
    //2. 如果没找到，找所有的服务采样率，如果找到，则用
    //3. 如果没找到，说明没有配置远端采样信息,使用本地参数
    private TraceFlag decideFlag(String traceName, String spanCode, double defaultRate) {
        Double configured = getConfiguredRate(SAMPLING_KEY_FORMAT_FULL, traceName, spanCode);
        if (configured != null) {
            return toTraceFlag(configured);
        } else {
            configured = getConfiguredRate(SAMPLING_KEY_FORMAT_SERVICE, traceName, null);
            if (configured != null) {
                return toTraceFlag(configured);
            } else {
                //没有采样信息的情况下，使用配置采样率
                return toTraceFlag(defaultRate);
            }
        }
    }

    /**
     * parent 情况下采样:
     * 1. 先找服务+spanCode 采样率，如果找到则用
     * 2. 如果没找到，继承父span
     *
     * @param traceName traceName
     * @param spanCode  spanCode
     * @return TraceFlag
     */
    private TraceFlag decideByName(String traceName, String spanCode) {
        Double configured = getConfiguredRate(SAMPLING_KEY_FORMAT_FULL, traceName, spanCode);
        return configured != null ? toTraceFlag(configured) : TraceFlag.none;
    }

    private TraceFlag toTraceFlag(double sampleRate) {
        return Utils.shouldSample(sampleRate) ? TraceFlag.none : TraceFlag.sampled;
    }

    @Override
    public TraceFlag sample(SpanContext parentSpanContext, String traceName, String spanId, AttributesMap attrs, double samplingRate) {
        // True only when a parent context exists with flag none; a null parent goes through the
        // full fallback chain.
        boolean rootSpan = parentSpanContext != null && parentSpanContext.traceFlag == TraceFlag.none;
        if (rootSpan) {
            // The spanId argument serves as the span code in the key lookup.
            return decideByName(traceName, spanId);
        } else {
            return decideFlag(traceName, spanId, samplingRate);
        }
    }

    void setReporter(EfsReporter efsReporter) {
        this.reporter = efsReporter;
    }
}

/*
 * Uploads finished spans through the base SDK reporter. Each span that is not sampled becomes a
 * TraceLog whose type comes from its type-flag resource; the log is filled from span.toMap() and
 * sent with the span's forceUpload flag. Sampled spans go to an overridable hook instead.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISpanExporter;
import com.efs.sdk.qkop_platform_base.WPKReporter;
import com.efs.sdk.qkop_platform_base.protocol.record.AbsRecordLog;
import com.efs.sdk.qkop_platform_base.protocol.record.TraceLog;

import java.util.List;

/**
 * Android用Exporter
 */
public class AndroidSpanExporter implements ISpanExporter {

    protected static final String TAG = "WPK.Exporter";
    /**
     * 用于标识不同的trace类型
     */
    public static final String TYPE_FLAG_KEY = "_type_flag";

    @Override
    public void export(Span span) {
        // Sampled spans never reach the reporter here; subclasses see them only through onSampled.
        if (span.context.traceFlag == TraceFlag.sampled) {
            onSampled(span);
            return;
        }

        String traceType = getTraceType(span);

        AbsRecordLog recordLog = new TraceLog(traceType);

        recordLog.putAllFields(span.toMap());
        if (WPKReporter.getInstance() != null) {
            WPKReporter.getInstance().send(recordLog, span.forceUpload);
        } else {
            // Without an initialised reporter the span is logged as an error and dropped, not
            // retried.
            Logger.error(TAG, "Please init efs reporter first!");
        }
    }

    /**
     * @param trace 已被采样的trace
     */
    protected void onSampled(Span trace) {

    }

    @Override
    public void exportBatch(List<Span> spans) {
        for (Span span : spans) {
            export(span);
        }
    }

    protected String getTraceType(Span span) {
        if (span.getResource(TYPE_FLAG_KEY) != null) {
            Object typeFlag = span.getResource(TYPE_FLAG_KEY);
            String flutraceFlag = String.valueOf(typeFlag);
            // Matching is exact and case-sensitive: a flag of "jstrace" yields "jstrace", while
            // "JSTrace" or any other value falls back to "androidtrace".
            if ("flutrace".equals(flutraceFlag)) {
                return "flutrace";
            } else if ("jstrace".equals(flutraceFlag)) {
                return "jstrace";
            }
        }
        return "androidtrace";
    }
}

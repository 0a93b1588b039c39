/*
 * Extends the default span pipeline for Android by stamping spans with foreground flags, an
 * upload-now flag and SDK resources at start and end, and by arming an end-of-span timeout.
 * Exporter changes, flushes and span removals are posted to one background handler thread. The
 * inherited queue and pending-list state is therefore changed on that thread rather than the
 * caller's, and these calls return without waiting for the work.
 */
package com.efs.qkop_platform_tracing;

import android.os.Handler;

import com.efs.qkop_platform_tracing.api.ISpanExporter;
import com.efs.qkop_platform_tracing.api.ISpanProcessor;
import com.efs.sdk.qkop_platform_base.core.util.ActivityLifeCycleManager;
import com.efs.sdk.qkop_platform_base.core.util.SessionId;
import com.efs.sdk.qkop_platform_base.core.util.concurrent.BackGroundThreadUtil;

public class AndroidSpanProcessor extends DefaultSpanProcessor implements ISpanProcessor {

    /**
     * 起始前台标志
     */
    public static final String FG_START_KEY = "_fg_start";

    /**
     * 结束前台标志
     */
    public static final String FG_END_KEY = "_fg_end";

    private static final String UPLOAD_NOW_KEY = "_uploadRightNow";

    /**
     * Bound to the shared background HandlerThread looper; all posted work and timeouts run there
     * in posting order.
     */
    private final Handler handler = new Handler(BackGroundThreadUtil.handlerThread.getLooper());

    public AndroidSpanProcessor() {
        this(null);
    }

    public AndroidSpanProcessor(ISpanExporter exporter) {
        super(exporter);
        if (Logger.isDebugEnabled()) {
            Logger.info(TAG, "session id is " + SessionId.get());
        }
    }

    @Override
    public void onStart(Span span) {
        super.onStart(span);
        // An _fg_end value already set by the caller is kept; otherwise the current foreground
        // state, 1 or 0, is stored.
        if (span.getAttribute(FG_END_KEY) == null) {
            span.setAttribute(FG_END_KEY, getForegroundFlag());
        }

        span.setAttribute(UPLOAD_NOW_KEY, span.forceUpload ? "1" : "0");
        span.setResource("sdk.language", "java");
        span.setResource("sdk.version", "2.0.0");
    }

    @Override
    public void onEnd(Span span) {
        super.onEnd(span);
        if (span.getAttribute(FG_START_KEY) == null) {
            span.setAttribute(FG_START_KEY, getForegroundFlag());
        }

        span.setAttribute("_ot", 0);
        // _ot starts at 0. A positive timeout, in milliseconds, schedules timeoutSpan on the
        // background handler.
        if (span.timeout > 0) {
            handler.postDelayed(() -> timeoutSpan(span), span.timeout);
        }
    }

    private static void timeoutSpan(Span span) {
        // If the span already ended before the delay fired, nothing changes; otherwise _ot records
        // the timeout value and the span is ended.
        if (span.hasEnded()) return;

        Logger.warn(TAG, String.format("span timeout (traceId: %s, spanId: %s)",
                span.context.traceId, span.context.spanId));
        span.setAttribute("_ot", span.timeout);
        span.end();
    }

    @Override
    public void setExporter(ISpanExporter exporter) {
        handler.post(() -> setExporterBase(exporter));
    }

    private void setExporterBase(ISpanExporter exporter) {
        super.setExporter(exporter);
    }

    @Override
    public void flush() {
        handler.post(this::flushBase);
    }

    private void flushBase() {
        super.flush();
    }

    @Override
    public void removeSpan(Span span) {
        handler.post(() -> endSpanBase(span));
    }

    private void endSpanBase(Span span) {
        super.removeSpan(span);
    }

    protected int getForegroundFlag() {
        boolean isForeground = ActivityLifeCycleManager.getInstance().isForeground();
        return isForeground ? 1 : 0;
    }
}

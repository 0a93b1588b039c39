/*
 * Wires an EfsReporter and a span exporter into the global tracer provider. The constructor only
 * prepares the reporter builder with app id, development flag and uid; callers may adjust it
 * through getReporterBuilder and pick an exporter before start, which builds the reporter and
 * installs the exporter, or AndroidSpanExporter when none was set, on the provider's span
 * processor.
 */
package com.efs.qkop_platform_tracing;

import android.app.Application;

import com.efs.qkop_platform_tracing.api.ISpanExporter;
import com.efs.sdk.qkop_platform_base.EfsReporter;

public class TraceExportSetup {

    private final EfsReporter.Builder reporterBuilder;
    private EfsReporter reporter;
    private ISpanExporter spanExporter;

    public TraceExportSetup(Application app, String appId, String development, String uid) {
        reporterBuilder = new EfsReporter.Builder(app, appId, development);
        reporterBuilder.setUid(uid);
    }

    /**
     * Null until start has run.
     */
    public EfsReporter getReporter() {
        return reporter;
    }

    public EfsReporter.Builder getReporterBuilder() {
        return reporterBuilder;
    }

    public TraceExportSetup setSpanExporter(ISpanExporter spanExporter) {
        this.spanExporter = spanExporter;
        return this;
    }

    public void start() {
        reporter = reporterBuilder.build();
        if (spanExporter == null) {
            spanExporter = new AndroidSpanExporter();
        }
        AndroidTracerProviderSetup.getTracerProvider().spanProcessor.setExporter(spanExporter);
    }
}

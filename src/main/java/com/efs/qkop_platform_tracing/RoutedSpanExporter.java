/*
 * Fans each span out to a fixed list of named exporters, chosen by the span's ExportSelector. The
 * Builder collects targets keyed by normalized id in a LinkedHashMap, so routing order follows
 * registration order and the first exporter for an id wins. export walks every target, asks the
 * selector whether that id is exported, and calls each accepted exporter in turn, catching its
 * failures so later targets still run. exportBatch repeats export for each span. Two AtomicBoolean
 * flags make the empty-target and no-match warnings fire at most once per instance.
 */
package com.efs.qkop_platform_tracing;

import com.efs.qkop_platform_tracing.api.ISpanExporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RoutedSpanExporter implements ISpanExporter {
    private static final String TAG = "WPK.RoutedSpanExporter";

    /**
     * Fixed at construction; empty when the builder had no valid targets, in which case every span
     * is dropped.
     */
    private final List<TargetExporter> targets;
    private final AtomicBoolean emptyTargetsLogged = new AtomicBoolean(false);
    private final AtomicBoolean noMatchLogged = new AtomicBoolean(false);

    private RoutedSpanExporter(List<TargetExporter> targets) {
        this.targets = targets == null ? Collections.<TargetExporter>emptyList() : targets;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void export(Span span) {
        if (span == null) {
            return;
        }

        ExportSelector selector = span.getExportSelector();
        if (selector == null) {
            // A span without a selector is treated as exporting to all registered targets.
            selector = ExportSelector.allRegistered();
        }
        if (targets.isEmpty()) {
            if (emptyTargetsLogged.compareAndSet(false, true)) {
                Logger.warn(TAG, "no export targets registered, skip span export.");
            }
            return;
        }

        boolean matched = false;
        for (TargetExporter target : targets) {
            // Example: targets a and b with a selector accepting only b: a is skipped, b receives
            // the span and matched becomes true.
            if (!selector.isExported(target.targetId)) {
                continue;
            }
            matched = true;
            exportTo(target.exporter, span, target.targetId);
        }

        // With mode NONE an empty match is the expected outcome, so no warning is logged.
        if (!matched && selector.getMode() != ExportSelector.Mode.NONE
                && noMatchLogged.compareAndSet(false, true)) {
            Logger.warn(TAG, String.format(
                    "no matched export target for selector(mode=%s, targets=%s).",
                    selector.getMode(), selector.getTargets()
            ));
        }
    }

    @Override
    public void exportBatch(List<Span> spans) {
        if (spans == null || spans.isEmpty()) {
            return;
        }
        for (Span span : spans) {
            export(span);
        }
    }

    private void exportTo(ISpanExporter exporter, Span span, String targetId) {
        if (exporter == null) {
            Logger.warn(TAG, targetId + " exporter is null, skip export.");
            return;
        }
        try {
            exporter.export(span);
        } catch (Throwable t) {
            Logger.errorWithThrowable(TAG, targetId + " export failed.", t);
        }
    }

    public static final class Builder {
        private final LinkedHashMap<String, ISpanExporter> exporters = new LinkedHashMap<String, ISpanExporter>();

        public Builder addTarget(String targetId, ISpanExporter exporter) {
            // Duplicates are detected on the normalized id, so two raw ids that normalize alike
            // count as the same target; a null result rejects the id.
            String normalizedTarget = ExportSelector.normalizeTarget(targetId);
            if (normalizedTarget == null) {
                Logger.warn(TAG, "target id is empty, skip export target registration.");
                return this;
            }
            if (exporter == null) {
                Logger.warn(TAG, normalizedTarget + " exporter is null, skip export target registration.");
                return this;
            }
            // The first exporter registered for an id is kept; later ones are logged and ignored.
            if (exporters.containsKey(normalizedTarget)) {
                Logger.warn(TAG, "duplicate target id '" + normalizedTarget + "', skip duplicated exporter.");
                return this;
            }
            exporters.put(normalizedTarget, exporter);
            return this;
        }

        public RoutedSpanExporter build() {
            if (exporters.isEmpty()) {
                Logger.warn(TAG, "no export target registered, routed exporter will drop all spans.");
                return new RoutedSpanExporter(Collections.<TargetExporter>emptyList());
            }
            List<TargetExporter> targetExporters = new ArrayList<TargetExporter>(exporters.size());
            for (Map.Entry<String, ISpanExporter> entry : exporters.entrySet()) {
                targetExporters.add(new TargetExporter(entry.getKey(), entry.getValue()));
            }
            return new RoutedSpanExporter(targetExporters);
        }
    }

    private static final class TargetExporter {
        public final String targetId;
        public final ISpanExporter exporter;

        public TargetExporter(String targetId, ISpanExporter exporter) {
            this.targetId = targetId;
            this.exporter = exporter;
        }
    }
}

// Stand-in for the Falco tracing SDK's global tracer: builds ability spans (module, scene, parent).
package com.taobao.analysis.v3;

public class FalcoGlobalTracer {
    private static final FalcoGlobalTracer INSTANCE = new FalcoGlobalTracer();

    public static FalcoGlobalTracer get() {
        return INSTANCE;
    }

    /** buildAbilitySpan(module, scene) */
    public SpanBuilder r(String module, String scene) {
        return new SpanBuilder(module, scene);
    }

    public static class SpanBuilder {
        private final String module;
        private final String scene;
        private FalcoAbilitySpan parent;

        SpanBuilder(String module, String scene) {
            this.module = module;
            this.scene = scene;
        }

        /** asChildOf(parent) */
        public SpanBuilder e(FalcoAbilitySpan parent) {
            this.parent = parent;
            return this;
        }

        /** start() */
        public FalcoAbilitySpan n() {
            return new FalcoAbilitySpan(module, scene, parent);
        }
    }
}

/*
 * Builds or reuses a Tracer for a scope name and version, caching instances in the provider's
 * tracers map under the key name@version. A missing name and a null version fall back to defaults
 * before the key is formed. A new tracer gets a fresh config merged first from the provider
 * default and then from any builder config, plus resources derived from that config and the scope
 * name.
 */
package com.efs.qkop_platform_tracing;

public class TracerBuilder {
    static final String DEFAULT_NAME = "";
    static final String DEFAULT_VERSION = "1.0.0";

    private final TracerProvider provider;
    private String scopeName;
    private String version;
    private String schemaUrl;
    private final TracerConfig defaultConfig;

    private TracerConfig config;

    public TracerBuilder(TracerProvider provider, String scopeName, TracerConfig defaultConfig) {
        this.provider = provider;
        this.scopeName = scopeName;
        this.defaultConfig = defaultConfig;
    }

    public Tracer build() {
        if (scopeName == null || scopeName.isEmpty()) {
            Logger.warn("TracerProvider", "Tracer requested without instrumentation scope name.");
            scopeName = DEFAULT_NAME;
        }
        if (version == null) {
            version = DEFAULT_VERSION;
        }

        String key = String.format("%s@%s" , scopeName,version);
        Tracer res = provider.tracers.get(key);
        // A cached tracer is returned as is, so config or schema URL set on this builder is
        // ignored for an existing key.
        if (res != null) {
            return res;
        }

        TracerConfig tracerConfig = new TracerConfig();
        if (defaultConfig != null) {
            tracerConfig.mergeFrom(defaultConfig);
        }
        if (config != null) {
            tracerConfig.mergeFrom(config);
        }

        ResourcesMap resourcesMap = tracerConfig.toResourcesMap();
        resourcesMap.put("_traceName", scopeName);

        //创建
        res = new Tracer(scopeName, version, schemaUrl, provider.spanProcessor, resourcesMap, tracerConfig, provider.sampler);
        // putIfAbsent settles concurrent builds of the same key: the losing caller drops its new
        // tracer and returns the stored one.
        Tracer existing = provider.tracers.putIfAbsent(key, res);
        return existing != null ? existing : res;
    }

    @Deprecated
    public TracerBuilder setSchemaUrl(String schemaUrl) {
        this.schemaUrl = schemaUrl;
        return this;
    }

    public TracerBuilder setConfig(TracerConfig config) {
        this.config = config;
        return this;
    }

    public TracerBuilder setVersion(String version) {
        this.version = version;
        return this;
    }
}

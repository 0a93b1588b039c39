package com.bririlin.clouddrive.open;

import android.util.Log;

/**
 * Tracing Configuration
 * Contains configuration for SDK tracing (appId, secret and debug)
 * 
 * Note: 
 * - appId and secret MUST be provided explicitly. No default values will be used.
 */
public class TracingConfig {

    private static final boolean DEFAULT_DEBUG = false;
    
    /**
     * appId - Application ID for tracing (required, no default value)
     */
    private final String appId;
    
    /**
     * secret - Secret key for tracing (required, no default value)
     */
    private final String secret;
    
    /**
     * Whether to enable debug mode
     */
    private final boolean debug;
    
    /**
     * Fields are copied from the builder as they are. build() only warns, so appId and secret may
     * still be null here.
     */
    private TracingConfig(Builder builder) {
        this.appId = builder.appId;
        this.secret = builder.secret;
        this.debug = builder.debug;
    }
    
    /**
     * Get appId
     */
    public String getAppId() {
        return appId;
    }
    
    /**
     * Get secret
     */
    public String getSecret() {
        return secret;
    }
    
    /**
     * Check if debug is enabled
     */
    public boolean isDebug() {
        return debug;
    }
    
    /**
     * Create a default TracingConfig instance.
     * Note: appId and secret MUST be provided via Builder. This method is deprecated.
     *
     * @deprecated Use Builder to create TracingConfig with required appId and secret
     */
    @Deprecated
    public static TracingConfig createDefault() {
        // The result has null appId and secret, so TracingInit.init refuses it and nothing is
        // initialized.
        return new Builder().build();
    }
    
    /**
     * Builder class for TracingConfig
     */
    public static class Builder {
        private String appId;
        private String secret;
        /**
         * Debug stays off unless setDebug(true) is called.
         */
        private boolean debug = DEFAULT_DEBUG;
        
        /**
         * Set appId; null or empty values are ignored
         * 
         * @param appId Application ID (required)
         * @return Builder instance
         */
        public Builder setAppId(String appId) {
            // Null or empty input is ignored rather than clearing the field, so an earlier
            // non-empty appId survives setAppId("").
            if (appId != null && !appId.isEmpty()) {
                this.appId = appId;
            }
            return this;
        }
        
        /**
         * Set secret; null or empty values are ignored
         * 
         * @param secret Secret key (required)
         * @return Builder instance
         */
        public Builder setSecret(String secret) {
            // Same rule as setAppId: an empty secret cannot overwrite a previously set one.
            if (secret != null && !secret.isEmpty()) {
                this.secret = secret;
            }
            return this;
        }
        
        /**
         * Set debug mode
         * 
         * @param debug Whether to enable debug mode
         * @return Builder instance
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
        
        /**
         * Build TracingConfig instance
         * 
         * @return TracingConfig instance
         */
        public TracingConfig build() {
            // build() never throws. Missing values are only logged here, and TracingInit.init
            // rejects them later.
            if (appId == null || appId.isEmpty()) {
                Log.w("TracingConfig", 
                    "appId is not set, tracing may not work properly");
            }
            if (secret == null || secret.isEmpty()) {
                Log.w("TracingConfig", 
                    "secret is not set, tracing may not work properly");
            }
            return new TracingConfig(this);
        }
    }
    
    @Override
    public String toString() {
        // The secret is masked because TracingInit logs this string at debug level.
        return "TracingConfig{" +
                "appId='" + appId + '\'' +
                ", secret='***'" +
                ", debug=" + debug +
                '}';
    }
}

/*
 * Mutable request description: API name, version, method, parameter map and three boolean flags,
 * most seeded from MtopServiceConfig defaults. The nested Builder fills one instance through the
 * setters and skips null arguments, so a default survives unless a real value is given. build
 * returns that same instance rather than a copy, so builder calls made after build still change
 * the request already handed out.
 */
package com.alibaba.wow.network.mtop.data;

import com.alibaba.wow.network.mtop.config.MtopServiceConfig;

import java.util.HashMap;
import java.util.Map;

public class MTopRequest {

    public static class Builder {

        /**
         * Created with the builder, so every build call on one builder returns the same object.
         */
        private final MTopRequest request = new MTopRequest();

        public Builder apiName(String apiName) {
            request.setApiName(apiName);
            return this;
        }

        public Builder apiVersion(String apiVersion) {
            // Null leaves the constructor's default of 1.0 in place.
            if (apiVersion != null) {
                request.setApiVersion(apiVersion);
            }
            return this;
        }

        public MTopRequest build() {
            return request;
        }

        public Builder method(String method) {
            if (method != null) {
                request.setMethod(method);
            }
            return this;
        }

        /**
         * The boxed Boolean lets null mean keep the default; a non-null value is unboxed into the
         * primitive setter.
         */
        public Builder needEcode(Boolean needEcode) {
            if (needEcode != null) {
                request.setNeedEcode(needEcode);
            }
            return this;
        }

        public Builder needRawResponse(Boolean needRawResponse) {
            if (needRawResponse != null) {
                request.setNeedRawResponse(needRawResponse);
            }
            return this;
        }

        public Builder needSession(Boolean needSession) {
            if (needSession != null) {
                request.setNeedSession(needSession);
            }
            return this;
        }

        /**
         * The map is stored by reference through setParams, so later changes by the caller show in
         * the request; null keeps the empty HashMap.
         */
        public Builder params(Map<String, Object> params) {
            if (params != null) {
                request.setParams(params);
            }
            return this;
        }
    }

    /**
     * No default, and the builder does not null-check it, so it stays null unless apiName is
     * given.
     */
    private String apiName;
    private String apiVersion;
    private Map<String, Object> params = new HashMap<>();
    private String method = MtopServiceConfig.DEFAULT_METHOD;

    private boolean needEcode = MtopServiceConfig.DEFAULT_ECODE;

    private boolean needSession = MtopServiceConfig.DEFAULT_SESSION;

    /**
     * Unlike the other two flags, its default is the literal false, not a config constant.
     */
    private boolean needRawResponse = false;

    public MTopRequest() {

        this.apiVersion = MtopServiceConfig.DEFAULT_VERSION;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public boolean isNeedRawResponse() {
        return needRawResponse;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public void setNeedRawResponse(boolean needRawResponse) {
        this.needRawResponse = needRawResponse;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    /**
     * Unlike Builder.params, this accepts null, after which getParams returns null instead of an
     * empty map.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}

/*
 * Data holder for one code-consult call: the Builder fills maText, maType, typeName, disableCache
 * and serverUrl, while the id, product and sign fields have no setters and are public. CommonUtils
 * puts only some of the fields into the sign and body; typeName, serverUrl and disableCache are
 * not among them.
 */
package com.alipay.scansdk.consult;

import com.alipay.scansdk.comm.SDKSettingsConfig;

/** A code to ask the consult service about (which Alipay page opens it), with the ids sent along. */
public class CodeConsultRequest {
    public String maText;
    public String maType;
    public String typeName;
    public String paiType;
    public String codeType;
    public String clientId;
    public String utdid;
    public String oaid;
    public String hostAppPkgName;
    public String productChannel;
    public String productId;
    public String productVersion;
    public String sceneChannelId;
    public String scene;
    public String sign;
    public String serverUrl;
    public boolean disableCache;
    public boolean isCache;

    public static class Builder {
        /**
         * Each Builder wraps one request and build returns that same object, so setters called
         * after build still change it.
         */
        private final CodeConsultRequest request = new CodeConsultRequest();

        public Builder setMaText(String maText) {
            request.maText = maText;
            return this;
        }

        public Builder setMaType(String maType) {
            request.maType = maType;
            return this;
        }

        public Builder setTypeName(String typeName) {
            request.typeName = typeName;
            return this;
        }

        public Builder setDisableCache(boolean disableCache) {
            request.disableCache = disableCache;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            request.serverUrl = serverUrl;
            return this;
        }

        /** The server address defaults to the one in the SDK settings. */
        public CodeConsultRequest build() {
            // Only a null address is replaced, so an empty one set through setServerUrl is kept;
            // when the settings hold no address either, serverUrl stays null.
            if (request.serverUrl == null) {
                request.serverUrl = SDKSettingsConfig.get(SDKSettingsConfig.KEY_SERVER_URL);
            }
            return request;
        }
    }
}

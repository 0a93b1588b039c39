/*
 * Response model for the upload-config request made by ContactStsRequest. It holds temporary OSS
 * credentials together with the target bucket, endpoint, object location and expiry, set through
 * setters and read through getters. ContactStsRequest turns these values into an
 * ITransportRequest, and ContactUploader uploads to bucketName under the key path + objectName.
 */
package com.alibaba.wow.transport.contact;

import com.alibaba.wow.network.mtop.api.IResponseModel;

public class ContactOssModel implements IResponseModel {

    /**
     * Must be non-null before the ITransportRequest built from this model reads its key or token,
     * because those getters dereference it directly.
     */
    private CredentialsBean credentials;
    private String bucketName;
    private String endpoint;
    /**
     * Stored as a string. ContactStsRequest parses it with Long.parseLong and uses 0 when it is
     * null or not a number.
     */
    private String expirationTimestamp;
    /**
     * Joined straight onto path with no separator to form the object key, so any '/' must already
     * be in path or in objectName.
     */
    private String objectName;
    private String path;

    public String getBucketName() {
        return bucketName;
    }

    public CredentialsBean getCredentials() {
        return credentials;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPath() {
        return path;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCredentials(CredentialsBean credentials) {
        this.credentials = credentials;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpirationTimestamp(String expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Key id, key secret and security token, each passed to ITransportRequest exactly as it was
     * received.
     */
    public static class CredentialsBean implements IResponseModel {

        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }
    }
}

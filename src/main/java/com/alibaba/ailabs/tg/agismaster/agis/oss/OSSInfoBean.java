/*
 * Holds five string fields with matching getters and setters. No field is checked, defaulted or
 * derived here, so any of them may be null if the answer lacked it.
 */
package com.alibaba.ailabs.tg.agismaster.agis.oss;

/**
 * STS token answer of mtop.alibaba.genie.wowfilemanagerservice.getststokeninfo: temporary OSS
 * credentials, endpoint and bucket for AI-talk uploads.
 */
public class OSSInfoBean {
    private String accessKeyId;
    /**
     * The secret and the security token are credentials, used together with the key id.
     */
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    private String bucketName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public String toString() {
        // Prints only the endpoint and bucket name. The key id, secret and security token are left
        // out of the string, so logging this object does not expose them.
        return "OSSInfoBean{endpoint=" + endpoint + ", bucketName=" + bucketName + "}";
    }
}

/*
 * Holds extra credentials: an app id and secret for tracing, and a secret and user id for CMS. The
 * constructor sets all four together, and each can be changed through its setter.
 */
package com.bririlin.clouddrive.open.model;

public class QKOPExtraConfig {
  public QKOPExtraConfig(String tracingAppId, String tracingSecret, String cmsSecret, String cmsUserId) {
    this.tracingAppId = tracingAppId;
    this.tracingSecret = tracingSecret;
    this.cmsSecret = cmsSecret;
    this.cmsUserId = cmsUserId;
  }

  private String tracingAppId;
  private String tracingSecret;
  private String cmsSecret;
  private String cmsUserId;

  public String getCmsSecret() {
    return cmsSecret;
  }

  public String getCmsUserId() {
    return cmsUserId;
  }

  public String getTracingAppId() {
    return tracingAppId;
  }

  public String getTracingSecret() {
    return tracingSecret;
  }

  public void setCmsSecret(String cmsSecret) {
    this.cmsSecret = cmsSecret;
  }

  public void setCmsUserId(String cmsUserId) {
    this.cmsUserId = cmsUserId;
  }

  public void setTracingAppId(String tracingAppId) {
    this.tracingAppId = tracingAppId;
  }

  public void setTracingSecret(String tracingSecret) {
    this.tracingSecret = tracingSecret;
  }

  /**
   * Both secrets are printed as a fixed mask, so a logged instance shows only the tracing app id
   * and the CMS user id.
   */
  @Override
  public String toString() {
    return "QKOPExtraConfig{" +
        "tracingAppId='" + tracingAppId + '\'' +
        ", tracingSecret='***'" +
        ", cmsSecret='***'" +
        ", cmsUserId='" + cmsUserId + '\'' +
        '}';
  }
}

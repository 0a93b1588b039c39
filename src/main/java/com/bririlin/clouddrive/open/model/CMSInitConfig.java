/*
 * Holds the settings for starting a CMS client: an environment code, partner credentials, a group,
 * device and user ids, and a cache directory. Callers fill it through setters and then call
 * validate, which checks the required strings in a fixed order and returns the first problem as a
 * message, or null when all are present.
 */
package com.bririlin.clouddrive.open.model;

public class CMSInitConfig {
  /**
   * Integer codes for setEnvironment; the constructor picks ENV_ONLINE, and setEnvironment accepts
   * any int without checking it against these.
   */
  public static class Environment {
    /** 线上环境。 */
    public static final int ENV_ONLINE = 0;
    /** 预发布环境。 */
    public static final int ENV_PRE_RELEASE = 1;
    /** 沙箱环境。 */
    public static final int ENV_SANDBOX = 2;
  }

  private int environment;
  private String partnerId;
  private String secret;
  private String group;
  private String utdid;
  private String uid;
  private String cachePath;

  /**
   * utdid starts from a fixed literal, so it is the only string field that is non-null right after
   * construction; validate does not check it.
   */
  public CMSInitConfig() {
    this.environment = Environment.ENV_ONLINE;
    this.utdid = "UTDID";
  }

  public String getCachePath() {
    return cachePath;
  }

  public int getEnvironment() {
    return environment;
  }

  public String getGroup() {
    return group;
  }

  public String getPartnerId() {
    return partnerId;
  }

  public String getSecret() {
    return secret;
  }

  public String getUid() {
    return uid;
  }

  public String getUtdid() {
    return utdid;
  }

  public void setCachePath(String cachePath) {
    this.cachePath = cachePath;
  }

  public void setEnvironment(int environment) {
    this.environment = environment;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public void setPartnerId(String partnerId) {
    this.partnerId = partnerId;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setUtdid(String utdid) {
    this.utdid = utdid;
  }

  /**
   * Checks partnerId, secret, group, uid and cachePath in that order, treating null and empty
   * alike, so an empty secret with a null group reports only the secret; environment is never
   * checked.
   */
  public String validate() {
    if (partnerId == null || partnerId.isEmpty()) return "partnerId is required";
    if (secret == null || secret.isEmpty()) return "secret is required";
    if (group == null || group.isEmpty()) return "group is required";
    if (uid == null || uid.isEmpty()) return "uid is required";
    if (cachePath == null || cachePath.isEmpty()) return "cachePath is required";
    return null;
  }
}

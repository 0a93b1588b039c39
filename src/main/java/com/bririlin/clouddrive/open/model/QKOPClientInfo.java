/*
 * Groups the identity a client presents: a client id and version, a device id, a platform name and
 * a signing key. The constructor sets all five together, and each can later be replaced through
 * its setter; no value is checked for null or emptiness.
 */
package com.bririlin.clouddrive.open.model;

public class QKOPClientInfo {
  /**
   * There is no no-argument constructor, so every instance starts with all five values passed in,
   * though any of them may be null.
   */
  public QKOPClientInfo(String clientId, String clientVersion, String deviceId, String platform, String signKey) {
    this.clientId = clientId;
    this.clientVersion = clientVersion;
    this.deviceId = deviceId;
    this.platform = platform;
    this.signKey = signKey;
  }

  private String clientId;
  private String clientVersion;
  private String deviceId;
  private String platform;
  private String signKey;

  public String getClientId() {
    return clientId;
  }

  public String getClientVersion() {
    return clientVersion;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getPlatform() {
    return platform;
  }

  public String getSignKey() {
    return signKey;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setClientVersion(String clientVersion) {
    this.clientVersion = clientVersion;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public void setSignKey(String signKey) {
    this.signKey = signKey;
  }

  /**
   * Prints all five fields as they are stored, signKey included.
   */
  @Override
  public String toString() {
    return "QKOPClientInfo{" +
        "clientId='" + clientId + '\'' +
        ", clientVersion='" + clientVersion + '\'' +
        ", deviceId='" + deviceId + '\'' +
        ", platform='" + platform + '\'' +
        ", signKey='" + signKey + '\'' +
        '}';
  }
}

/*
 * Holds the settings that NewTaskManager reads when killing processes and recalling the web app.
 * enabled gates recallWebApp; ignoredPackages and packageGroups are keyed by the name passed to
 * killOthers, closed stops killOthers right after the group kill, and whitePackages is matched
 * against running process names. The getters return the stored collections themselves.
 */
package com.alibaba.ailabs.comm.task.ex;

import java.util.Map;
import java.util.Set;

public class ImportanceConfig {

  private boolean enabled;
  private boolean closed = false;

  private Set<String> whitePackages;
  private Set<String> ignoredPackages;
  private Map<String, Set<String>> packageGroups;

  public Map<String, Set<String>> getPackageGroups() {
    return packageGroups;
  }

  public Set<String> getIgnoredPackages() {
    return ignoredPackages;
  }

  public Set<String> getWhitePackages() {
    return whitePackages;
  }

  public boolean getClosed() {
    return closed;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setPackageGroups(Map<String, Set<String>> packageGroups) {
    this.packageGroups = packageGroups;
  }

  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setIgnoredPackages(Set<String> ignoredPackages) {
    this.ignoredPackages = ignoredPackages;
  }

  public void setWhitePackages(Set<String> whitePackages) {
    this.whitePackages = whitePackages;
  }
}

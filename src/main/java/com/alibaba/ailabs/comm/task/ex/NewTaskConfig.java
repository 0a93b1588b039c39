/*
 * Describes, as nested beans, which packages killByConfig terminates when a given package comes
 * up. Each CfgBean holds trigger names in list and actions in executeList; an ExecuteBean whose
 * mode equals NewTaskManager.appMode and whose policy equals killPolicy names the packages to kill
 * in its own list. When enabled is false the whole config is ignored.
 */
package com.alibaba.ailabs.comm.task.ex;

import java.util.List;

public class NewTaskConfig {

  private boolean enabled;

  /**
   * Null or empty means killByConfig does nothing even when enabled is true.
   */
  private List<CfgBean> cfgList;

  public List<CfgBean> getCfgList() {
    return cfgList;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setCfgList(List<CfgBean> cfgList) {
    this.cfgList = cfgList;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public String toString() {
    return "enable=" + enabled + " cfg=" + cfgList;
  }

  public static class CfgBean {

    private String type;
    private String mode;
    /**
     * Names are compared by exact, case-sensitive equality with the currentPackageName given to
     * killByConfig.
     */
    private List<String> list;
    /**
     * Read only after a name in list matches; each entry is then checked in list order.
     */
    private List<ExecuteBean> executeList;

    public List<ExecuteBean> getExecuteList() {
      return executeList;
    }

    public List<String> getList() {
      return list;
    }

    public String getMode() {
      return mode;
    }

    public String getType() {
      return type;
    }

    public void setExecuteList(List<ExecuteBean> executeList) {
      this.executeList = executeList;
    }

    public void setList(List<String> list) {
      this.list = list;
    }

    public void setMode(String mode) {
      this.mode = mode;
    }

    public void setType(String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      return "type=" + type + " mode=" + mode + " list=" + list + " execute=" + executeList;
    }

    public static class ExecuteBean {

      /**
       * type, launchMode, action, pkg and data are not read by killByConfig; only mode, policy and
       * list decide what it does.
       */
      private String type;
      private String mode;
      /**
       * Compared with NewTaskManager.killPolicy, which is 1; the deprecated legacyPolicy value 2
       * triggers nothing in killByConfig.
       */
      private int policy;
      private String launchMode;
      private String action;
      private String pkg;
      private DataBean data;

      /**
       * Package names passed one by one to ProcessUtil.killProcessByPackagename when this entry
       * qualifies.
       */
      private List<String> list;

      public String getAction() {
        return action;
      }

      public DataBean getData() {
        return data;
      }

      public String getLaunchMode() {
        return launchMode;
      }

      public List<String> getList() {
        return list;
      }

      public String getMode() {
        return mode;
      }

      public String getPkg() {
        return pkg;
      }

      public int getPolicy() {
        return policy;
      }

      public String getType() {
        return type;
      }

      public void setAction(String action) {
        this.action = action;
      }

      public void setData(DataBean data) {
        this.data = data;
      }

      public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
      }

      public void setList(List<String> list) {
        this.list = list;
      }

      public void setMode(String mode) {
        this.mode = mode;
      }

      public void setPkg(String pkg) {
        this.pkg = pkg;
      }

      public void setPolicy(int policy) {
        this.policy = policy;
      }

      public void setType(String type) {
        this.type = type;
      }

      @Override
      public String toString() {
        return "type=" + type + " mode=" + mode + " policy=" + policy +
                " launchMode" + launchMode + " action=" + action + " pkg=" + pkg + " data=" + data + " list" + list;
      }

      /**
       * Wraps one int control value; nothing in killByConfig reads it.
       */
      public static class DataBean {

        public int getControl() {
          return control;
        }

        private int control;

        public void setControl(int control) {
          this.control = control;
        }

        @Override
        public String toString() {
          return "Control=" + control;
        }
      }
    }
  }
}

/*
 * Holds one ASR client's settings and identity and derives the key that names it. Defaults are: UI
 * shown, enabled, not a background service, not a window type, and both modes 0.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.text.TextUtils;

public class AsrClientInfo {
    private boolean isShowUI = true;
    private int resultMode;
    private int serverMode;
    private boolean isEnable = true;
    private boolean isBackgroundService = false;
    private boolean isWindowType = false;
    private String packageName;
    private String pkg;
    private String className;
    /**
     * Stays null until updateKey runs; the setters do not refresh it.
     */
    private String key;

    public boolean isShowUI() {
        return isShowUI;
    }

    public void setShowUI(boolean showUI) {
        this.isShowUI = showUI;
    }

    public int getResultMode() {
        return resultMode;
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

    public int getServerMode() {
        return serverMode;
    }

    public void setServerMode(int serverMode) {
        this.serverMode = serverMode;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isBackgroundService() {
        return isBackgroundService;
    }

    public void setBackgroundService(boolean backgroundService) {
        isBackgroundService = backgroundService;
    }

    public boolean isWindowType() {
        return isWindowType;
    }

    public void setWindowType(boolean windowType) {
        isWindowType = windowType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getKey() {
        return key;
    }

    /**
     * Prefers the class name, then pkg, then the package name. packageName "com.x" with className
     * "Main" gives "com.x_Main". With no class name and pkg "p", it gives "p". With neither, it is
     * the package name, which may be null. A null package name with a class name yields
     * "null_Main".
     */
    public void updateKey() {
        final String pn = getPackageName();
        final String cn = getClassName();
        final String pkg = getPkg();
        if (!TextUtils.isEmpty(cn)) {
            key = pn + "_" + cn;
        } else if (!TextUtils.isEmpty(pkg)) {
            key = pkg;
        } else {
            key = pn;
        }
    }

    /**
     * The key is left out of this text.
     */
    @Override
    public String toString() {
        return "AsrClientinfo{" +
                "isShowUI=" + isShowUI +
                ", resultMode=" + resultMode +
                ", serverMode=" + serverMode +
                ", isEnable=" + isEnable +
                ", isBackgroundService=" + isBackgroundService +
                ", isWindowType=" + isWindowType +
                ", packageName='" + packageName + '\'' +
                ", pkg='" + pkg + '\'' +
                ", className='" + className + '\'' +
                '}';
    }
}

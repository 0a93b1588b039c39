/*
 * Holds one client's ASR display and routing settings as plain mutable fields, which
 * ASRManager.registerClient copies into a registration Bundle. Settings start with showUI and
 * enable on and the rest off or zero. uniqueKey does not follow the setters: it changes only when
 * updateUniqueKey is called, so packageName, pkg and className must be set before that call.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.text.TextUtils;

/**
 * desc   : 客户端信息数据类
 */

public class ASRClientInfo {
    private boolean showUI = true;
    private int resultMode;
    private int serverMode;
    private boolean enable = true;
    private boolean backgroundService = false;
    private boolean windowType = false;
    private String packageName;
    private String pkg;
    private String className;
    /**
     * Null until updateUniqueKey runs, and stale if packageName, className or pkg change
     * afterwards.
     */
    private String uniqueKey;

    public String getClassName() {
        return this.className;
    }

    public String getUniqueKey() {
        return this.uniqueKey;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPkg() {
        return this.pkg;
    }

    public int getResultMode() {
        return this.resultMode;
    }

    public int getServerMode() {
        return this.serverMode;
    }

    public boolean isBackgroundService() {
        return this.backgroundService;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isShowUI() {
        return this.showUI;
    }

    public boolean isWindowType() {
        return this.windowType;
    }

    public void setBackgroundService(boolean backgroundService) {
        this.backgroundService = backgroundService;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

    public void setServerMode(int serverMode) {
        this.serverMode = serverMode;
    }

    public void setShowUI(boolean showUI) {
        this.showUI = showUI;
    }

    public void setWindowType(boolean windowType) {
        this.windowType = windowType;
    }

    /**
     * Picks the key by priority. A non-empty className wins and is joined to packageName with an
     * underscore, so "com.demo" and "MainActivity" give "com.demo_MainActivity". Otherwise a
     * non-empty pkg is used as is. Otherwise packageName is used, which may be null.
     */
    public void updateUniqueKey() {
        String packageName = this.getPackageName();
        String className = this.getClassName();
        String pkg = this.getPkg();
        if (!TextUtils.isEmpty(className)) {
            // String concatenation turns a null packageName into the text "null", so a class name
            // alone yields "null_MainActivity".
            this.uniqueKey = packageName + '_' + className;
        } else if (!TextUtils.isEmpty(pkg)) {
            this.uniqueKey = pkg;
        } else {
            this.uniqueKey = packageName;
        }
    }

    @Override
    public String toString() {
        // Prints every field except uniqueKey; string fields are quoted, and a null shows as
        // 'null'.
        StringBuilder builder = new StringBuilder("AsrClientinfo{");
        builder.append("isShowUI=").append(this.showUI).append(", ");
        builder.append("resultMode=").append(this.resultMode).append(", ");
        builder.append("serverMode=").append(this.serverMode).append(", ");
        builder.append("isEnable=").append(this.enable).append(", ");
        builder.append("isBackgroundService=").append(this.backgroundService).append(", ");
        builder.append("isWindowType=").append(this.windowType).append(", ");
        builder.append("packageName='").append(this.packageName).append('\'').append(", ");
        builder.append("pkg='").append(this.pkg).append('\'').append(", ");
        builder.append("className='").append(this.className).append('\'');
        builder.append('}');
        return builder.toString();
    }

}

/*
 * Extends the upload endpoint set with one extra URL, which defaults to empty.
 */
package com.uc.clouddrive.common;

public class BackupUrlConfig extends UploadUrlConfig {
    String judgeUrl = "";

    public String getJudgeUrl() {
        return judgeUrl;
    }

    public void setJudgeUrl(String judgeUrl) {
        this.judgeUrl = judgeUrl;
    }
}

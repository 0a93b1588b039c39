/*
 * Holds the set of upload endpoint URLs, one per upload step, each defaulting to an empty string.
 * Plain getters and setters with no validation.
 */
package com.uc.clouddrive.common;

public class UploadUrlConfig {
    /**
     * Every URL starts empty rather than null, so callers can read any getter before configuration
     * without a null check.
     */
    String pre = "";
    String listPart = "";
    String updateHash = "";
    String getUploadUrl = "";
    String finish = "";
    String abort = "";

    public String getAbort() {
        return abort;
    }

    public String getFinish() {
        return finish;
    }

    public String getGetUploadUrl() {
        return getUploadUrl;
    }

    public String getListPart() {
        return listPart;
    }

    public String getPre() {
        return pre;
    }

    public String getUpdateHash() {
        return updateHash;
    }

    public void setAbort(String abort) {
        this.abort = abort;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setGetUploadUrl(String getUploadUrl) {
        this.getUploadUrl = getUploadUrl;
    }

    public void setListPart(String listPart) {
        this.listPart = listPart;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public void setUpdateHash(String updateHash) {
        this.updateHash = updateHash;
    }
}

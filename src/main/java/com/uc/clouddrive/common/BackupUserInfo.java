/*
 * Upload credentials plus a uid. The private constructor stops other classes from creating it with
 * new.
 */
package com.uc.clouddrive.common;

public class BackupUserInfo extends UploadUserInfo {
    String uid;
    private BackupUserInfo(){}

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

/*
 * Describes one file to upload: its name, target parent id, size, location, content type, three
 * timestamps, device identity, scene, and a same-path reuse flag. toJson produces the request
 * object with only the fields that are set. Location can be a Uri, a path, or both, and neither is
 * required by the code.
 */
package com.uc.clouddrive.common;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QKOPUploadItem {
    String fileName;
    String pdirFid;
    long fileSize;
    Uri fileUri;
    /**
     * Defaults to empty so toJson leaves out "file_path" until a real path is set.
     */
    String filePath = "";
    String contentType;
    /**
     * Zero until set; these are always written to JSON as decimal strings.
     */
    long lCreatedAt = 0, lUpdatedAt = 0, lShotAt = 0;
    boolean samePathReuse;
    String deviceId;
    String deviceName;
    /**
     * Null by default and written only when non-empty.
     */
    String scene;

    public String getContentType() {
        return contentType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public String getPdirFid() {
        return pdirFid;
    }

    public String getScene() {
        return scene;
    }

    public long getlCreatedAt() {
        return lCreatedAt;
    }

    public long getlShotAt() {
        return lShotAt;
    }

    public long getlUpdatedAt() {
        return lUpdatedAt;
    }

    public boolean isSamePathReuse() {
        return samePathReuse;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public void setPdirFid(String pdirFid) {
        this.pdirFid = pdirFid;
    }

    public void setSamePathReuse(boolean samePathReuse) {
        this.samePathReuse = samePathReuse;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setlCreatedAt(long lCreatedAt) {
        this.lCreatedAt = lCreatedAt;
    }

    public void setlShotAt(long lShotAt) {
        this.lShotAt = lShotAt;
    }

    public void setlUpdatedAt(long lUpdatedAt) {
        this.lUpdatedAt = lUpdatedAt;
    }

    /**
     * Uses put, which in Android's JSONObject removes or skips a key whose value is null, so a
     * null name or device field is simply absent. Size is a number, but the timestamps are
     * strings, for example lShotAt 0 becomes "0". With a null Uri and an empty path, neither
     * location key appears. JSON errors are rethrown unchecked.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("file_name", fileName);
            json.put("pdir_fid", pdirFid);
            json.put("file_size", fileSize);
            if (fileUri != null) {
                json.put("file_uri", String.valueOf(fileUri));
            }
            if (!TextUtils.isEmpty(filePath)) {
                json.put("file_path", filePath);
            }
            json.put("content_type", contentType);
            json.put("l_created_at", Long.toString(lCreatedAt));
            json.put("l_updated_at", Long.toString(lUpdatedAt));
            json.put("l_shot_at", Long.toString(lShotAt));
            json.put("same_path_reuse", samePathReuse);
            json.put("device_id", deviceId);
            json.put("device_name", deviceName);
            if (!TextUtils.isEmpty(scene)) {
                json.put("scene", scene);
            }
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}

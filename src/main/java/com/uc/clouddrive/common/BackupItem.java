/*
 * Describes one file queued for backup, including its location, size, dimensions, timestamps,
 * type, upload mode and scene. It serialises to the JSON shape that the backup module exchanges.
 * The item can be addressed by a content Uri, a file path, or both. Fields are package-private, so
 * other classes in this package can set them directly as well as through the setters.
 */
package com.uc.clouddrive.common;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupItem {
    int width, height;
    String name;
    String backupType;
    Uri fileUri;
    String filePath;
    long updatedAt, createdAt;
    long fileSize;
    /**
     * Defaults to 0 and is always written as a number.
     */
    int uploadMode = 0;
    /**
     * Defaults to empty rather than null, so "scene" is present in the JSON unless it is set to
     * null.
     */
    String scene = "";

    public String getBackupType() {
        return backupType;
    }

    public long getCreatedAt() {
        return createdAt;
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

    public int getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public String getScene() {
        return scene;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public int getWidth() {
        return width;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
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

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * "uri" is added only for a non-null Uri, and putOpt leaves out null path, name or type.
     * Timestamps and size are written as decimal strings, but width, height and upload_mode stay
     * numbers. For example, createdAt 1700 becomes "1700" and width 640 stays 640. JSON errors are
     * rethrown unchecked.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            if (fileUri != null) {
                json.putOpt("uri", String.valueOf(fileUri));
            }
            json.putOpt("path", filePath);
            json.putOpt("name", getName());
            json.putOpt("width", width);
            json.putOpt("height", height);
            json.putOpt("updated_at", Long.toString(updatedAt));
            json.putOpt("created_at", Long.toString(createdAt));
            json.putOpt("backup_type", backupType);
            json.putOpt("size", String.valueOf(fileSize));
            json.putOpt("upload_mode", uploadMode);
            json.putOpt("scene", scene);
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}

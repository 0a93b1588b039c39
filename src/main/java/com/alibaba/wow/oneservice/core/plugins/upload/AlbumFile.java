/*
 * Carries one album file queued for upload as plain mutable fields, each with a getter and a
 * setter. Nothing checks the values, so each reference field is null and each number zero until it
 * is set.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

/**
 * 一个待上传的相册文件：原始路径、压缩后路径、缩略图、尺寸、大小、媒体类型（1 图片，2 视频）与上传状态。
 */
public class AlbumFile {
  private String id;
  private String fileId;
  private String path;
  private String compressPath;
  private String thumbnail;
  private String downloadUrl;
  /**
   * A free-form string; no set of allowed values is enforced here.
   */
  private String status;
  /**
   * The default 0 matches neither media type named in the class comment.
   */
  private int mediaType;
  private int width;
  private int height;
  /**
   * Kept as a long, so values beyond the int range fit.
   */
  private long size;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getFileId() {
    return fileId;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getCompressPath() {
    return compressPath;
  }

  public void setCompressPath(String compressPath) {
    this.compressPath = compressPath;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public int getMediaType() {
    return mediaType;
  }

  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }
}

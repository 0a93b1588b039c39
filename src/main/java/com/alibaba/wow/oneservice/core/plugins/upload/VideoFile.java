/*
 * Pairs a video AlbumFile with a derived thumbnail AlbumFile of media type 1 so that both can be
 * uploaded and tracked together. Each gets its own id, and onUploadResult routes an upload result
 * by file id to whichever of the two it belongs to. For the video, a successful result's
 * media-cloud file id becomes uploadedUrl. For the thumbnail, a successful result's non-empty
 * result code is stored as its download URL.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

public class VideoFile {
  private final AlbumFile originalFile;
  private final AlbumFile thumbnailFile;
  /**
   * Stays null until a success result for the original file arrives.
   */
  private String uploadedUrl;

  public VideoFile(@NonNull AlbumFile albumFile) {
    originalFile = albumFile;

    thumbnailFile = new AlbumFile();
    thumbnailFile.setMediaType(1);
    thumbnailFile.setPath(albumFile.getThumbnail());
    thumbnailFile.setWidth(albumFile.getWidth());
    thumbnailFile.setHeight(albumFile.getHeight());
    // The id is the current milliseconds concatenated with the path's hash. For example, 1000 ms
    // and hash 42 give "100042". Two thumbnails made in the same millisecond from the same path
    // get the same id.
    thumbnailFile.setId(System.currentTimeMillis() + "" + Objects.hash(thumbnailFile.getPath()));
  }

  /**
   * Builds the original from a remote URL, reusing that URL as its file id, id and path.
   */
  public VideoFile(@NonNull String fileUrl, @NonNull int fileSize) {
    AlbumFile albumFile = new AlbumFile();
    albumFile.setFileId(fileUrl);
    albumFile.setId(fileUrl);
    albumFile.setPath(fileUrl);
    albumFile.setSize(fileSize);
    originalFile = albumFile;

    thumbnailFile = new AlbumFile();
    thumbnailFile.setMediaType(1);
    thumbnailFile.setPath(albumFile.getThumbnail());
    thumbnailFile.setWidth(albumFile.getWidth());
    thumbnailFile.setHeight(albumFile.getHeight());
    thumbnailFile.setId(System.currentTimeMillis() + "" + Objects.hash(thumbnailFile.getPath()));
  }

  public String getCompressPath() {
    return originalFile.getCompressPath();
  }

  public String getOriginalId() {
    return originalFile.getId();
  }

  public String getUploadedUrl() {
    return uploadedUrl;
  }

  public String getOriginalPath() {
    return originalFile.getPath();
  }

  public String getThumbnailPath() {
    return thumbnailFile.getPath();
  }

  /**
   * The same compressed-or-original fallback that UploadUtils uses for images.
   */
  public String getUploadPath() {
    if (TextUtils.isEmpty(originalFile.getCompressPath())) {
      return originalFile.getPath();
    }
    return originalFile.getCompressPath();
  }

  public AlbumFile getThumbnailFile() {
    return thumbnailFile;
  }

  public String getThumbnailId() {
    return thumbnailFile.getId();
  }

  public String getThumbnailUrl() {
    return thumbnailFile.getDownloadUrl();
  }

  public long getSize() {
    return originalFile.getSize();
  }

  public void setCompressPath(String compressPath) {
    originalFile.setCompressPath(compressPath);
  }

  public void onUploadResult(UploadResult result) {
    String status = result.getStatus();
    // The original is checked first, so if both ids were equal the thumbnail would never be
    // updated. Results whose id matches neither file are ignored.
    if (TextUtils.equals(originalFile.getId(), result.getFileId())) {
      // Status is recorded for every result, but the URL only on success.
      originalFile.setStatus(status);
      if (TextUtils.equals(status, UploaderConstants.STATUS_SUCCESS)) {
        uploadedUrl = result.getMediaCloudFileId();
      }
    } else if (TextUtils.equals(thumbnailFile.getId(), result.getFileId())) {
      if (TextUtils.equals(status, UploaderConstants.STATUS_SUCCESS)) {
        if (!TextUtils.isEmpty(result.getResultCode())) {
          // The thumbnail's download URL is taken from the result code, not the media-cloud id,
          // and is kept only when non-empty.
          thumbnailFile.setDownloadUrl(result.getResultCode());
        }
      }
      thumbnailFile.setStatus(result.getStatus());
    }
  }
}

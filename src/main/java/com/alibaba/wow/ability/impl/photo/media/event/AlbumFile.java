/*
 * Holds one album entry as plain mutable data: location, folder, mime type, date, position, size,
 * duration, thumbnail, media kind, dimensions, and two picker flags. calcWidthAndHeight fills in
 * missing image dimensions by reading the file header. Instances sort newest first by addDate,
 * while equality and hashing depend on path alone, so two objects for the same path count as the
 * same file.
 */
package com.alibaba.wow.ability.impl.photo.media.event;

import androidx.annotation.NonNull;

/**
 * A picture or video of the phone's album: path, folder, type (1 image, 2 video), size and the
 * picker's checked / disabled state. Newer files sort first.
 */
public class AlbumFile implements Comparable<AlbumFile> {
    /**
     * Values for mediaType; calcWidthAndHeight acts only on TYPE_IMAGE.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String id;
    /**
     * The sole basis of equals and hashCode.
     */
    private String path;
    private String bucketName;
    private String mimeType;
    /**
     * The sort key used by compareTo.
     */
    private long addDate;
    private float latitude;
    private float longitude;
    private long size;
    private long duration;
    private String thumbPath;
    private int mediaType;
    private int width;
    private int height;
    private boolean checked;
    private boolean disable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * Reads the real size from the file's header when the media store gave none.
     */
    public void calcWidthAndHeight() {
        // Skips when both sizes are already positive, when there is no path, or when the entry is
        // not an image.
        if ((width > 0 && height > 0) || path == null || mediaType != TYPE_IMAGE) {
            return;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Bounds-only decoding reads the header and allocates no pixels.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        // When decoding fails the out fields stay non-positive and the old values remain.
        if (options.outWidth > 0 && options.outHeight > 0) {
            width = options.outWidth;
            height = options.outHeight;
        }
    }

    @Override
    public int compareTo(@NonNull AlbumFile other) {
        // The arguments are reversed for descending order: addDate 200 against 100 gives -1, so
        // the newer file comes first.
        return Long.compare(other.addDate, addDate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlbumFile)) {
            return false;
        }
        AlbumFile that = (AlbumFile) o;
        // Two null paths count as equal; other fields, such as checked, are ignored.
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null path hashes to 0.
        return path != null ? path.hashCode() : 0;
    }
}

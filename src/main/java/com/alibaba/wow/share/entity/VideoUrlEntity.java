/*
 * A mutable holder for one video's path, poster, byte size, duration and frame size.
 */
package com.alibaba.wow.share.entity;

import androidx.annotation.Keep;

/**
 * One video of a share request: local path, poster image, size in bytes, duration and frame size.
 */
@Keep
public class VideoUrlEntity {
    /**
     * Every field keeps its default, null or 0, until its setter is called. Nothing checks that
     * values are present.
     */
    private String path;
    private String poster;
    private long size;
    /**
     * Stored as given. No unit is applied or converted here.
     */
    private long duration;
    private int width;
    private int height;

    public VideoUrlEntity() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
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

    @Override
    public String toString() {
        return "VideoUrlEntity{path='" + path + "', poster='" + poster + "', size=" + size + ", duration=" + duration
                + ", width=" + width + ", height=" + height + '}';
    }
}

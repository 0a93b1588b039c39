/*
 * A mutable holder for one image's path, pixel size and byte size.
 */
package com.alibaba.wow.share.entity;

import androidx.annotation.Keep;

/**
 * One image of a share request: local path and its size in pixels and bytes.
 */
@Keep
public class ImageUrlEntity {
    /**
     * Fields keep their defaults, null and 0, until a setter is called.
     */
    private String path;
    private int width;
    private int height;
    private long size;

    public ImageUrlEntity() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    @Override
    public String toString() {
        return "ImageUrlEntity{path='" + path + "', width=" + width + ", height=" + height + ", size=" + size + '}';
    }
}

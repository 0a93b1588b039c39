package com.tencent.qqmusic.innovation.common.storage;

/**
 * One storage volume of the device: its root path, whether it is the primary or a removable
 * one, and its Environment state (e.g. "mounted").
 */
public class StorageVolume {

    private final String path;
    private final boolean primary;
    private final boolean removable;
    private final String state;

    public StorageVolume(String path, boolean primary, boolean removable, String state) {
        this.path = path;
        this.primary = primary;
        this.removable = removable;
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isRemovable() {
        return removable;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "StorageVolume(" + path + ", primary=" + primary + ", removable=" + removable + ", " + state + ")";
    }
}

package com.tencent.qqmusicsdk.player.playermanager.exceptions;

/**
 * Writing downloaded data failed because the storage at path is full.
 */
public class NoSpaceException extends Exception {
    private final String path;

    public NoSpaceException(String path) {
        super("no space left for " + path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

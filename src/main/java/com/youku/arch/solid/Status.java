package com.youku.arch.solid;

/**
 * State of a remote .so file or of a whole group.
 */
public enum Status {
    UNKNOWN,
    WAIT_TO_DOWNLOAD,
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_FAIL,
    LOADED,
    LOAD_FAIL
}

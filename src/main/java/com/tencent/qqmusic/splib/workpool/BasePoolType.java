package com.tencent.qqmusic.splib.workpool;

/** The kinds of executor that the work pool builders make. */
public enum BasePoolType {
    CUSTOM
}

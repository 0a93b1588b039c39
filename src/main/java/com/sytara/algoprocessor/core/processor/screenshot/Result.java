/*
 * Maps the composition's integer status codes to short messages for logs and reports. Codes are
 * zero for success and negative for failures.
 */
package com.sytara.algoprocessor.core.processor.screenshot;

/**
 * Result codes of the screen composition (screenshot and screen record) and their messages.
 */
public final class Result {
    public static final int SUCCESS = 0;
    public static final int ERR_NO_SCREEN_MEDIA = -1;
    public static final int ERR_FILE_UNREADABLE = -2;
    public static final int ERR_NO_FRAME = -3;
    public static final int ERR_INVALID_IMAGE = -4;
    public static final int ERR_NO_VIDEO_TRACK = -7;
    public static final int ERR_CODEC = -8;

    private Result() {}

    public static String getErrorString(int code) {
        // Any non-negative code, not only SUCCESS, reads as success; -5 and -6 have no constant
        // and fall to the default, giving for example "unknown error -5".
        if (code >= 0) {
            return "success";
        }
        switch (code) {
            case ERR_NO_SCREEN_MEDIA: return "no screen media";
            case ERR_FILE_UNREADABLE: return "screen media file unreadable";
            case ERR_NO_FRAME: return "no screen frame decoded";
            case ERR_INVALID_IMAGE: return "invalid image data";
            case ERR_NO_VIDEO_TRACK: return "screen media has no video track";
            case ERR_CODEC: return "screen media codec error";
            default: return "unknown error " + code;
        }
    }
}

// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, no longer served): one ffmpeg run and its outcome.
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    private final String command;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    FFmpegSession(String command) {
        this.command = command;
    }

    void complete(ReturnCode returnCode, String failStackTrace) {
        this.returnCode = returnCode;
        this.failStackTrace = failStackTrace;
    }

    public String getCommand() {
        return command;
    }

    /** Null while the run has not finished. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }
}

// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, no longer served). The native ffmpeg engine is
// not part of this build, so every run ends with an error return code and a message saying so;
// a run cancelled before it ends reports the cancel code.
package com.arthenica.ffmpegkit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKit {
    private static final String NOT_AVAILABLE = "ffmpeg engine is not available in this build";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile boolean cancelRequested;

    private FFmpegKit() {
    }

    private static FFmpegSession run(String command) {
        FFmpegSession session = new FFmpegSession(command);
        if (cancelRequested) {
            cancelRequested = false;
            session.complete(new ReturnCode(ReturnCode.CANCEL), "cancelled");
        } else {
            session.complete(new ReturnCode(1), NOT_AVAILABLE + ": " + command);
        }
        return session;
    }

    public static FFmpegSession execute(String command) {
        return run(command);
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback callback) {
        FFmpegSession session = new FFmpegSession(command);
        EXECUTOR.execute(() -> {
            FFmpegSession done = run(command);
            session.complete(done.getReturnCode(), done.getFailStackTrace());
            if (callback != null) {
                callback.apply(session);
            }
        });
        return session;
    }

    /** Cancels the run that is going on or comes next. */
    public static void cancel() {
        cancelRequested = true;
    }
}

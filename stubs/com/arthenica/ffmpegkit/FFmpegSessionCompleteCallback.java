// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, no longer served): called when an async run ends.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}

/*
 * Live-talk status codes and idle-state text. Zero means success and negative values name
 * failures. The state and media-stream groups both use -1 and -2, so a code must be read within
 * its group.
 */
package com.alibaba.wow.commonservice.gma;

public interface GmaRTPConstants {

    int STATE_CODE_SUCCESS = 0;
    int STATE_CODE_GMA_CONNECTION_DISCONNECTED = -1;
    int STATE_CODE_INVALID_AUDIO_CODEC = -2;
    int STATE_CODE_INVALID_VIDEO_CODEC = -3;
    int STATE_CODE_INVALID_CONFIGURATION = -4;

    int MEDIA_STREAM_EMPTY_AUDIO_TIMEOUT = -1;
    int MEDIA_STREAM_EMPTY_VIDEO_TIMEOUT = -2;
    String STATE_IDLE = "IDLE";
}

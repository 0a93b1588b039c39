/*
 * Holds one TTS request: its text and the callback to notify. It also holds the request id, which
 * stays -1 until the manager sets it after playback starts.
 */
package com.alibaba.ailabs.geniesdk.tts;

public class VoiceInfo {
    private String mTtsContent;
    private VoiceCallback mVoiceCallback;
    private int mRequestId = -1;

    public VoiceInfo(String tts, VoiceCallback listener) {
        this.mTtsContent = tts;
        this.mVoiceCallback = listener;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    public String getTtsContent() {
        return mTtsContent;
    }

    public VoiceCallback getVoiceCallback() {
        return mVoiceCallback;
    }
}

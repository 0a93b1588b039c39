/*
 * Payload for a scan problem: the error type plus the text, TTS text, voice id and priority used
 * to announce it. When UIC builds a scan UI event from it, it reads only errorType and a non-null
 * message, which become the event's error type and title.
 */
package com.alipay.glass.globalstate.event;

/**
 * A scan problem to tell the user (code too far, too close, ...), with its voice.
 */
public class ScanErrorEventData implements BaseEventData {
    /**
     * The value is passed unchanged to ScanUIUpdateEvent.setScanErrorType. A null errorType is
     * passed through as well.
     */
    public enum Type {
        TooFar,
        TooClose,
        LargeAngle,
        Covered,
        Invalid
    }

    private int voiceId;
    private String message;
    private Type errorType;
    private int priority;
    private String ttsMessage;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTtsMessage() {
        return ttsMessage;
    }

    public void setTtsMessage(String ttsMessage) {
        this.ttsMessage = ttsMessage;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Type getErrorType() {
        return errorType;
    }

    public void setErrorType(Type errorType) {
        this.errorType = errorType;
    }
}

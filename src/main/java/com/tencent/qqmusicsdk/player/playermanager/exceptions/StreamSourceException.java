package com.tencent.qqmusicsdk.player.playermanager.exceptions;

/**
 * A play source cannot stream the song it was given; the tag names the source.
 */
public class StreamSourceException extends Exception {
    private final String tag;

    public StreamSourceException(String tag, String message) {
        super(message);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "StreamSourceException{tag=" + tag + ", message=" + getMessage() + "}";
    }
}

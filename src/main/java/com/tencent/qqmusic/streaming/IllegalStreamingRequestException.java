package com.tencent.qqmusic.streaming;

/** The streaming url could not be built, or the server did not answer with audio. */
public class IllegalStreamingRequestException extends Exception {
    public IllegalStreamingRequestException(String message) {
        super(message);
    }

    public IllegalStreamingRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}

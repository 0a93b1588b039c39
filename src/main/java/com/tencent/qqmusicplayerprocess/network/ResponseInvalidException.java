package com.tencent.qqmusicplayerprocess.network;

/**
 * Thrown by ResponseBase.afterDeserialized when a parsed response is not usable.
 */
public class ResponseInvalidException extends Exception {

    public ResponseInvalidException(String message) {
        super(message);
    }
}

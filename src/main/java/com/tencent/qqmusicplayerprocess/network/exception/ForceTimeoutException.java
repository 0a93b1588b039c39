package com.tencent.qqmusicplayerprocess.network.exception;

import java.io.IOException;

/** A request was ended by its forced time limit (RequestArgs.forceTimeout), not by the socket. */
public class ForceTimeoutException extends IOException {
    public ForceTimeoutException() {
        super("force timeout");
    }
}

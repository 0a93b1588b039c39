package com.alibaba.ailabs.geniesdk.client;

/**
 * What a client answers to a command: whether it handled it, and the messages to report or speak.
 */
public class ClientReturn {
    public boolean isHandled;
    public String errorCode;
    public String errorMessage;
    public String successMessage;
    public String spokenMessage;
}

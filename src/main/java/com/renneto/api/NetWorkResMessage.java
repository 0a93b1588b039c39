package com.renneto.api;

/** The server's answer to a NetWorkMessage; params holds the JSON body. */
public class NetWorkResMessage {
    public String params;

    @Override
    public String toString() {
        return "NetWorkResMessage{params=" + params + "}";
    }
}

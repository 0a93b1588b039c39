package com.renneto.api;

/** An rpc that the host app sends to the server for the identity check. */
public class NetWorkMessage {
    public String actionName;
    public String params;
}

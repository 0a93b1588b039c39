package com.pelrilia.glasses.gate.apdid.model;

/**
 * Session facts of a signed-in account: the device token (apdid). Empty while nobody is signed in.
 */
public class AntUserSessionInfo {
    private String apdidToken = "";

    public String getApdidToken() {
        return apdidToken;
    }
}

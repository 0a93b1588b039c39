/*
 * Holds a recognized command's domain and name, and turns its parameter text into a JSONObject
 * once, when it is constructed.
 */
package com.alibaba.ailabs.geniesdk.protocol;

import org.json.JSONObject;

/**
 * Command part of a recognition result: domain, command name and its parameters (JSON text).
 */
public class CommandInfo {
    public String commandDomain;
    public String command;
    public JSONObject commandParams;

    public CommandInfo(String commandDomain, String command, String params) {
        this.commandDomain = commandDomain;
        this.command = command;
        // Null, empty or unparsable params leave commandParams null, so readers must null-check
        // it. Parse errors are printed, not thrown.
        if (params != null && params.length() > 0) {
            try {
                this.commandParams = new JSONObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "CommandInfo{commandDomain=" + commandDomain + ", command=" + command + ", commandParams=" + commandParams + "}";
    }
}

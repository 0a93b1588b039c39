/*
 * Receives each gateway command's domain, name and traceId-bearing JSON payload from
 * CommandBridge.
 */
package com.alibaba.ailabs.tg.agismaster.agis.command;

import org.json.JSONException;

public interface CommandListener {
    void onCommandReceiver(String domain, String command, String payLoad) throws JSONException;
}

package com.alibaba.ailabs.geniesdk.nlp;

import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;

import org.json.JSONObject;

/**
 * Sees an NLP result (with its command domain, command and parameters) before it is dispatched.
 */
public interface IPreOnNLPResult {
    int preOnNLPResult(int sessionId, ProtocolData data, String commandDomain, String command, JSONObject commandParams);
}

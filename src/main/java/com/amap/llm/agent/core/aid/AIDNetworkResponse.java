/*
 * Plain response data passed through AIDJniManager.onNetworkResponse, with headers as JSON text.
 */
package com.amap.llm.agent.core.aid;

public class AIDNetworkResponse {
    public int statusCode;
    public String headersJson;
    public byte[] body;
    public String message;
}

/*
 * Plain request data handed to IAIDJniObserver.onRequest, with headers and query parameters as
 * JSON text.
 */
package com.amap.llm.agent.core.aid;

public class AIDNetworkRequest {
    public String url;
    public String headersJson;
    public String queryParamsJson;
    public byte[] body;
    public boolean isPost;
}

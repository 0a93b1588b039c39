package com.pelrilia.glasses.network.model;

/**
 * Result of one RPC: the raw response body ("" when nothing came back).
 */
public class AGSSimpleRpcResp {
    public String responseString = "";
}

/*
 * Carries one serialized navigation message as raw bytes with a numeric type tag.
 */
package com.amap.llm.agent.api;

public class NaviInfo {
    public byte[] data;

    public int type;
}

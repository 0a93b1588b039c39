/*
 * Input for AIDJniManager.query, held as public text and audio byte fields.
 */
package com.amap.llm.agent.core.aid;

public class AIDQueryMessage {
    public String text;
    public byte[] audioData;
}

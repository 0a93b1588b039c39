/*
 * Result fields delivered through IAIDJniObserver.onQuery: a sequence number, identifiers, a done
 * flag, and an error code with a message.
 */
package com.amap.llm.agent.core.aid;

public class AIDQueryResult {
    public int sequence;
    public String cmd;
    public String taskId;
    public String sessionId;
    public String component;
    public String tppTrace;

    public boolean isDone;
    public int code;
    public String errMsg;
}

/*
 * Status passed to AIDJniManager.notifyStatus: a code, a message, a task id and an auto-listen
 * flag.
 */
package com.amap.llm.agent.core.aid;

public class AIDSseEventStatus {
    public int code;
    public String msg;
    public String taskId;

    public boolean autoListen;
}

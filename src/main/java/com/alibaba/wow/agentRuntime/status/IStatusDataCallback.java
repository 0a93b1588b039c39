package com.alibaba.wow.agentRuntime.status;

/**
 * Result callback: a code, SUCCESS 0 or FAIL 1, with info text.
 */
public interface IStatusDataCallback {
    int SUCCESS = 0;
    int FAIL = 1;
    void onResponse(int code, String info);
}

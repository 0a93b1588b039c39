/*
 * Receives the delayed result of sendEventToServer, with the result codes defined below.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

public interface IResponseCallback {
	int RESULT_SUCCESS = 0;
	int RESULT_FAILURE = 1;
	int RESULT_UNKNOWN = 2;

	void onResponseCallback(int sessionId, int code, String result);
}

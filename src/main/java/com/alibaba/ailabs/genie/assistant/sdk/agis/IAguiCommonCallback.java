/*
 * Two status hooks, called by AguiCommonCallback from its onCommu.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

public interface IAguiCommonCallback {
	void onGatewayStatusChanged(boolean status);

	void onUserStatusChanged(boolean status);
}

/*
 * Keeps callbacks in a static map keyed by string. Each lookup removes its key, so a callback
 * stored under several keys stays reachable through the others.
 */
package com.uc.account.sdk.service.callback;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	
	private static Map<String, AccountSDKCallback> sCallbackMap 
			= new HashMap<String, AccountSDKCallback>();
	
	public static AccountSDKCallback getSDKCallback(String key) {
		return sCallbackMap.remove(key);
	}
	
	public static void register(AccountSDKCallback callback, String... keys){
		for (String key : keys) {
			sCallbackMap.put(key, callback);
		}
	}
}

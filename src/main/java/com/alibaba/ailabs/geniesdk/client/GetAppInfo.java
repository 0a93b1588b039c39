/*
 * Default IGetAppInfoListener: it supplies no package or foreground data, and it reports the host
 * application's own package name, ignoring the packageName argument.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;

import org.json.JSONObject;

/**
 * <p>
 * IGetAppInfoListener的默认实现。
 */
public class GetAppInfo implements IGetAppInfoListener {
	

	/**
	 * 返回空的JSON对象字符串。
	 */
	@Override
	public String getPackageInfo(Context context, String packageName, String asrContext, String param) {
		try {
			JSONObject json = new JSONObject();
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getForegroundInfo(Context context) {
		return null;
	}
	

	/**
	 * <p>
	 * 返回当前应用的包名。
	 */
	@Override
	public String getVirtualPackageName(Context context, String packageName) {
		return context.getPackageName();
	}
}

/*
 * Kills the processes of the given package through ProcessUtil; the source argument only goes into
 * a message string built before the call.
 */
package com.alibaba.ailabs.app;

import android.content.Context;

import com.alibaba.ailabs.genie.utils.misc.ProcessUtil;

public class GenieTaskManager {

	public static final String TAG = "GenieTaskManager";

	public static void killProcess(Context context, String packageName, String source) {
		new StringBuilder().append("killProcess=").append(packageName).append(" source=").append(source);
		ProcessUtil.killProcessByPackagename(context,packageName);
	}

}

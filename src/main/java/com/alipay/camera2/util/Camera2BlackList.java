/*
 * Reports whether the device model is in a fixed blacklist of lowercase model names.
 */
package com.alipay.camera2.util;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.HashSet;

public class Camera2BlackList
{
	private static HashSet<String> useCamera2BlackList;
	static {
		useCamera2BlackList = new HashSet<String>();
		useCamera2BlackList.add("AC2001".toLowerCase());
	}
	
	
	public static boolean isMatchBlackList() throws Throwable {
		String model = Build.getMODEL();
		// A null or empty model gives false; otherwise lowercasing it makes the match
		// case-insensitive.
		return !TextUtils.isEmpty(model) && 
				useCamera2BlackList.contains(model.toLowerCase());
	}
}

/*
 * Reads the system status bar height and reports whether the device's manufacturer/model pair is
 * in a fixed set of supported devices.
 */
package com.alipay.scansdkdemo.util;

import android.content.Context;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class ImmersionUtils {
	public static final String TAG = "ImmersionUtils";

	/**
	 * Holds "manufacturer/model" strings, filled once by the static block.
	 */
	private static Set<String> deviceSet = new HashSet<>();

	public static final String KEY_SUPPORT_IMMERSION = "scan_support_immersion";

	static {
		deviceSet.add("HUAWEI/CLT-TL01");
		deviceSet.add("HUAWEI/COL-AL10");
		deviceSet.add("Xiaomi/MI 8 SE");
		deviceSet.add("Xiaomi/MIX 2S");
		deviceSet.add("vivo/vivo NEX A");
		deviceSet.add("vivo/vivo Y83");
		deviceSet.add("HUAWEI/KNT-UL10");
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks the dimen up by name in the platform package. An id of 0 means it was not found,
		// and the method then returns 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	// 设备 "厂商/型号" 在支持列表中即可
	public static boolean isSupportImmersion() {
		// The key is built with the same slash as the set entries, and the lookup is an exact,
		// case-sensitive string match.
		String manufacturerModel = Build.getMANUFACTURER() + "/" + Build.getMODEL();
		return deviceSet.contains(manufacturerModel);
	}
}

/*
 * Limits uploads while the network type is not 1, using a daily "yyyyMMdd|count" record stored
 * through Log under logKey. addCount raises the count and isSatisfied compares it with threshold.
 * Network type 1 bypasses both, and enabled false blocks uploads on every other type.
 */
package com.amap.apis.utils.core.statistics.updatestrategy;

import android.content.Context;
import android.text.TextUtils;

import com.amap.apis.utils.core.DeviceInfo;
import com.amap.apis.utils.core.Utils;
import com.amap.apis.utils.core.crash.Log;

/**
 * 限制手机流量上传策略
 */
public class MobileUpdateStrategy extends UpdateStrategy {
	private Context context;

	// 是否允许使用流量上传
	private boolean enabled;

	private int limit;

	// 默认流量上传次数
	private int defaultLimit = 0;

	// 每日上传流量
	private int threshold;

	private String logKey = "iKey";

	/**
	 * Here limit and threshold stay 0 and logKey stays "iKey", so any non-negative count dated
	 * today fails isSatisfied.
	 */
	public MobileUpdateStrategy(Context context, boolean enabled) {
		this.context = context;
		this.enabled = enabled;
	}

	public MobileUpdateStrategy(Context context, boolean enabled, int limit, int threshold, String logKey) {
		// Field initializers run before this body, so defaultLimit is still 0 here and this form
		// always passes 0.
		init(context, enabled, limit, threshold, logKey, defaultLimit);
	}

	public MobileUpdateStrategy(Context context, boolean enabled, int limit, int threshold, String logKey,
			int defaultLimit) {
		init(context, enabled, limit, threshold, logKey, defaultLimit);
	}

	private void init(Context context, boolean enabled, int limit, int threshold, String logKey, int defaultLimit) {
		this.context = context;
		this.enabled = enabled;
		this.limit = limit;
		this.threshold = threshold;
		this.logKey = logKey;
		this.defaultLimit = defaultLimit;
	}

	@Override
	public void addCount(int count) {
		if (DeviceInfo.getNetworkType(context) == 1) {
			return;
		}
		String date = Utils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
		String amount = Log.getValue(context, logKey);
		// A record with fewer than two parts is removed and replaced, and a record from another
		// day is overwritten. For example, "<today>|3" plus addCount(2) stores "<today>|5", and a
		// non-numeric count makes parseInt throw.
		if (!TextUtils.isEmpty(amount)) {
			String[] arr = amount.split("\\|");
			if (arr == null || arr.length < 2) {
				Log.removeValue(context, logKey);
			} else if (date.equals(arr[0])) {
				count += Integer.parseInt(arr[1]);
			}
		}
		Log.putValue(context, logKey, date + "|" + count);
	}

	@Override
	public int getLimit() {
		int lmt = Integer.MAX_VALUE;
		// limit applies only when the network type is not 1 and limit is positive; otherwise a
		// positive defaultLimit is used, else Integer.MAX_VALUE.
		if (DeviceInfo.getNetworkType(context) != 1 && limit > 0) {
			lmt = limit;
		} else if (defaultLimit > 0 && defaultLimit < Integer.MAX_VALUE) {
			lmt = defaultLimit;
		}
		if (next != null) {
			// This takes the smaller of its own and next's limit.
			lmt = Math.min(lmt, next.getLimit());
		}
		return lmt;
	}

	@Override
	protected boolean isSatisfied() {

		if (DeviceInfo.getNetworkType(context) == 1) {
			return true;
		}

		// 流量上传开启
		if (!enabled) {
			return false;
		}

		String amount = Log.getValue(context, logKey);

		if (TextUtils.isEmpty(amount)) {
			return true;
		}

		String date = "";
		String[] arr = amount.split("\\|");
		if (arr == null || arr.length < 2) {
			Log.removeValue(context, logKey);
			return true;
		}
		date = arr[0];

		String today = Utils.formatDate(System.currentTimeMillis(), "yyyyMMdd");

		// Passes on a new day, or while today's count is below threshold; with threshold 5,
		// "<today>|4" passes and "<today>|5" does not.
		return !today.equals(date) || Integer.parseInt(arr[1]) < threshold;
	}

}

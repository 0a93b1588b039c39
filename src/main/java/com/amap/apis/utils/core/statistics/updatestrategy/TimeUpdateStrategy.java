/*
 * Passes once at least interval milliseconds have passed since the last successful upload, whose
 * time is kept in lastTime and persisted through Log under key.
 */
package com.amap.apis.utils.core.statistics.updatestrategy;

import android.content.Context;
import android.text.TextUtils;

import com.amap.apis.utils.core.crash.Log;

public class TimeUpdateStrategy extends UpdateStrategy {

	protected int interval;

	private Context context;

	private String key;

	protected long lastTime = 0;

	public TimeUpdateStrategy(Context context, int interval, String key) {
		this.interval = interval;
		this.key = key;
		this.context = context;
	}

	public TimeUpdateStrategy(Context context, int interval, String key, UpdateStrategy next) {
		super(next);
		this.interval = interval;
		this.key = key;
		this.context = context;
	}

	@Override
	public void onUploaded(boolean isSuccess) {
		super.onUploaded(isSuccess);

		if (isSuccess) {
			// Only a success restarts the interval; super runs first, so the rest of the chain is
			// notified either way.
			lastTime = System.currentTimeMillis();
			Log.putValue(context, key, String.valueOf(lastTime));
		}
	}

	@Override
	protected boolean isSatisfied() {
		// lastTime 0 means not yet loaded, so while nothing is stored the store is read again on
		// each call. With interval 60000, an upload 30 s ago fails.
		if (lastTime == 0) {
			String str = Log.getValue(context, key);
			lastTime = TextUtils.isEmpty(str) ? 0 : Long.parseLong(str);
		}

		return (System.currentTimeMillis() - lastTime) >= interval;
	}
}

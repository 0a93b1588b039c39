/*
 * Hands out at most two retry domains per instance, looked up in DomainManager by the given host
 * string.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.lordaren.cyclone.domain.DomainManager;

/**
 * 跟域名重试策略
 */
public class CgiRetryStrategy {

	private static final int MAX_RETRY_COUNT = 2;
	private int retryCount = 0;

	public DomainInfo getRetryDomain(String host) {
		// The counter increments on every call, refused ones included, so the third call and every
		// later one return null.
		if (MAX_RETRY_COUNT <= retryCount++) {
			return null;
		}

		if (TextUtils.isEmpty(host)) {
			return null;
		}

		return DomainManager.getDomainInfo(host);
	}

}

/*
 * Default NetListener that stamps the start time in onStart and keeps the raw status code from
 * onHttpStatus. On error it assembles a description from the ErrorResponse's type, id and message.
 */
package com.uc.base.net.config;

import android.text.TextUtils;

import com.uc.base.net.core.ErrorResponse;
import com.uc.base.net.core.NetListener;

/**
 * 网络请求默认的监听器
 *
 * @param <R>
 */
public class DefaultNetListener<R> implements NetListener<R> {

	/**
	 * 用来记录接口请求的开始时间，方便统计请求耗时
	 */
	private long mStartTime =-1l;

	/**
	 * 接口返回的原始状态码
	 */
	private int mStatusCode = -1;

	@Override
	public void onStart(Object tag) {
		mStartTime = System.currentTimeMillis();
	}
	@Override
	public void onHttpStatus(int statusCode) {
		mStatusCode = statusCode;
	}

	@Override
	public void onSuccess(Object tag, R data) {
		if (tag != null && !TextUtils.isEmpty(tag.toString())) {
		}
	}



	@Override
	public void onError(Object tag, ErrorResponse errorResponse) {
		showErrorToast(errorResponse);
		// mStartTime stays -1 until onStart runs, so an error reported before onStart fails the
		// mStartTime > 0 test and skips this branch.
		if (tag != null && !TextUtils.isEmpty(tag.toString()) && mStartTime > 0
				&& errorResponse != null && errorResponse.errorType != null) {
			errorResponse.getErrorType();
		}
	}

	private void showErrorToast( ErrorResponse errorResponse) {
		if (errorResponse == null) {
			return ;
		}
		// Each part is appended only when present, and errorId 0 counts as absent. For example,
		// type T, id 0 and message "timeout" give
		// "DefaultNetListener/errorType:T/errorMsg:timeout".
		StringBuilder builder = new StringBuilder("DefaultNetListener");
		if (errorResponse.errorType != null) {
			builder.append("/errorType:" + errorResponse.errorType);
		}
		if (errorResponse.errorId != 0) {
			builder.append("/errorId:" + errorResponse.errorId);
		}
		if (!TextUtils.isEmpty(errorResponse.errorMsg)) {
			builder.append("/errorMsg:" + errorResponse.errorMsg);
		}
	}

}

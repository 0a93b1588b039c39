package com.alipay.InnerScanApi;

import android.util.Log;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

/**
 * Only w, the two-argument e and error write to Android Log. i, d, v, info, debug and the
 * three-argument e build their text and then drop it.
 */
public class BQCScanLoggerImpl implements MPaasLogger.BqcLogger{

	

    private final String TAG;
    private final String LocalTAG = "[BQC_LOG]";
    	
	public BQCScanLoggerImpl(String name)
	{
		TAG = name;
	}

	@Override
	public boolean isDebuggable() {
		return true;
	}

	@Override
	public boolean isAppInside() {
		return false;
	}

	@Override
	public StringBuilder getLocalStringBuilder()
	{
		// A new builder is returned on every call, so callers never share one.
		return new StringBuilder();
	}

	@Override
	public boolean checkStringBuilderValid(StringBuilder stringBuilder) {
		return true;
	}

	@Override
	public void updateAll() {
		
	}

	@Override
	public void i(String tag, StringBuilder msg) {
		// No output; the message is only assembled.
		String logTag = LocalTAG + tag;
		msg.toString();

	}

	@Override
	public void d(String tag, StringBuilder msg) {
		// No output; the message is only assembled.
		String logTag = LocalTAG + tag;
		msg.toString();

	}

	@Override
	public void w(String tag, StringBuilder msg) {
		// The Android tag is "[BQC_LOG]" followed by the caller's tag.
		Log.w(LocalTAG+tag, msg.toString());

	}

	@Override
	public void e(String tag, StringBuilder msg, Throwable throwable) {
		// No output; the message is only assembled.
		String logTag = LocalTAG + tag;
		msg.toString();

	}

	@Override
	public void e(String tag, StringBuilder msg) {
		
		Log.e(LocalTAG+tag, msg.toString());

	}

	@Override
	public void v(String tag, StringBuilder msg) {
		// No output; the message is only assembled.
		String logTag = LocalTAG + tag;
		msg.toString();

	}
	
	@Override
	public void info(String tag, String msg) {
		// No output; the message is only assembled.
		String logMsg = LocalTAG + tag + msg;

	}

	@Override
	public void debug(String tag, String msg) {
		// No output; the message is only assembled.
		String logMsg = LocalTAG + tag + msg;

	}

	@Override
	public void error(String tag, String msg) {
		
		// Unlike w and e, this uses the constructor name as the Android tag and puts the prefix
		// and caller tag into the message text.
		Log.e(TAG, LocalTAG+tag+msg);
	}

}

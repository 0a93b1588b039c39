/*
 * Prefixes the stage input with a binary header holding the SDK version, platform, app key,
 * channel, device and app details, rebuilt from the Context on each transform. Fields go through
 * Utils.writeString in a fixed order, and a single zero byte ends the header.
 */
package com.amap.apis.utils.core.statistics.datastrategy;

import android.content.Context;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.amap.apis.utils.core.AppInfo;
import com.amap.apis.utils.core.DeviceInfo;
import com.amap.apis.utils.core.Utils;
import com.amap.apis.utils.core.crash.SDKLogHandler;

import java.io.ByteArrayOutputStream;

public class StatisticsHeaderDataStrategy extends UpdateDataStrategy {

	private Context context;

	public StatisticsHeaderDataStrategy(Context context) {
		this.context = context;
	}

	public StatisticsHeaderDataStrategy(Context context, UpdateDataStrategy next) {
		super(next);
		this.context = context;
	}

	/**
	 * 构造固定头部
	 */
	private static byte[] buildHeader(Context context) {
		// If any step throws, the exception is logged and this empty array is returned, so
		// transform emits the input unchanged.
		byte[] header = new byte[0];
		ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();
		try {
			// 编写固定头部
			Utils.writeString(headerBuffer, "1.2." + versionMinor + "."
					+ versionPatch);// major.minor.patch
			Utils.writeString(headerBuffer, "Android");
			Utils.writeString(headerBuffer, DeviceInfo.getAppKey(context));
			String channel = DeviceInfo.getChannel(context);
			Utils.writeString(headerBuffer, channel);
			Utils.writeString(headerBuffer, DeviceInfo.getModel(context));
			Utils.writeString(headerBuffer, Build.getMANUFACTURER());
			Utils.writeString(headerBuffer, Build.getMODEL());
			Utils.writeString(headerBuffer, android.os.Build.DEVICE);
			Utils.writeString(headerBuffer, DeviceInfo.getDeviceId(context));
			Utils.writeString(headerBuffer, AppInfo.getVersionName(context));
			Utils.writeString(headerBuffer, AppInfo.getPackageName(context));
			Utils.writeString(headerBuffer, AppInfo.getVersionCode(context));

			headerBuffer.write(new byte[] { 0 });

			header = headerBuffer.toByteArray();
		} catch (Throwable e) {
			SDKLogHandler.logException(e, "sm", "gh");
		} finally {
			if (headerBuffer != null) {
				try {
					headerBuffer.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return header;
	}

	public static int versionMinor = 13;
	public static int versionPatch = 6;
	
	@Override
	protected byte[] transform(byte[] data) {
		byte[] _temp = buildHeader(context);
		// The input must be non-null because its length is read; the output is the header bytes
		// followed by the input bytes.
		byte[] out = new byte[_temp.length + data.length];
		System.arraycopy(_temp, 0, out, 0, _temp.length);
		System.arraycopy(data, 0, out, _temp.length, data.length);
		return out;
	}

}

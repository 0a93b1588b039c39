/*
 * Wraps a NativeStatusMgr created along with each StatusManager and forwards status changes to it;
 * the NOTIFY_ constants are int codes defined here for callers.
 */
package com.alibaba.ailabs.tg.agismaster.agis.status;

import com.alibaba.ailabs.geniesdk.status.NativeStatusMgr;

public class StatusManager {

	public static final int NOTIFY_WIFI_STATUS = 101;
	public static final int NOTIFY_BLUETOOTH_STATUS = 102;
	public static final int NOTIFY_SPEAKER_STATUS = 103;
	public static final int NOTIFY_POWER_STATUS = 104;
	public static final int NOTIFY_SYSTEM_STATUS = 105;
	public static final int NOTIFY_PLAYER_STATUS = 108;
	public static final int NOTIFY_MEDIA_STATUS = 200;
	public static final int NOTIFY_SOFTWAREINFO_STATUS=201;
	public static final int NOTIFY_BRIGTHNESS_STATUS=202;
	public static final int NOTIFY_GPS_STATUS=203;


	NativeStatusMgr mNativeMgr;

	public StatusManager() {
		mNativeMgr = new NativeStatusMgr();
	}

	/**
	 * A null data argument is dropped without reaching the native manager.
	 */
	public void statusChange(int type, Object data, boolean isResponse) {
		if(data!=null)
			mNativeMgr.statusChange(type, data, isResponse);
	}
}

/*
 * Defines int status codes and plain holder classes for Wi-Fi, Bluetooth, power, system, speaker,
 * GPS, audio player and media state. Codes are grouped by kind and reuse values: 0 is
 * CONNECT_STATUS, MEDIA_PLAYBACK_STARTED, MEDIA_TYPE_MUSIC, POWER_CHAREG and BLUE_PAIR_START at
 * once. A code therefore only has meaning within its group. MediaStatusData alone converts itself
 * to and from JSON.
 */
package com.alibaba.ailabs.tg.agismaster.agis.status;

import org.json.JSONObject;

public class StatusModel {
	public static final int STATUS_UNKNOW = -1;
	public static final int CONNECT_STATUS = 0;
	public static final int DISCONNECT_STATUS = 1;
	// 媒体播放状态:开始播放
	public static final int MEDIA_PLAYBACK_STARTED = 0;
	// 媒体播放状态: 播放完毕
	public static final int MEDIA_PLAYBACK_FINISHED = 1;
	// 媒体播放状态: 即将播放结束
	public static final int MEDIA_PLAYBACK_NEARLY_FINISHED = 2;
	// 媒体播放状态: 播放失败
	public static final int MEDIA_PLAYBACK_FAILED = 3;
	// 媒体播放状态: 播放延迟时间
	public static final int MEDIA_PLAYBACK_REPROT_DELAY_ELAPSED = 4;
	// 媒体播放状态: 播放间隔时间
	public static final int MEDIA_PLAYBACK_REPROT_INTERVAL_ELAPSED = 5;
	// 开始卡顿
	public static final int MEDIA_PLAYBACK_STUTTER_STARTED = 6;
	// 卡顿结束
	public static final int MEDIA_PLAYBACK_STUTTER_FINISHED = 7;
	// 媒体播放状态:停止播放
	public static final int MEDIA_PLAYBACK_STOPPED = 8;
	// 媒体播放状态:暂停中
	public static final int MEDIA_PLAYBACK_PAUSED = 9;
	// 媒体播放状态:恢复播放
	public static final int MEDIA_PLAYBACK_RESUMED = 10;
	// 播放列表已清空
	public static final int MEDIA_PLAYBACK_QUEUE_CLEARED = 11;
	// 初始化播放状态
	public static final int MEDIA_PLAYBACK_INIT = 12;
	public static final int MEDIA_PLAYBACK_UNINIT = 13;
	// 播放音乐类型
	public static final int MEDIA_TYPE_MUSIC = 0;
	public static final int MEDIA_TYPE_VIDEO = 1;
	// 电池来源
	public static final int POWER_CHAREG = 0;
	public static final int POWER_BATTERY = 1;
	public static final int POWER_ELECTRITY = 2;
	// 蓝牙转态
	public static final int BLUE_PAIR_START = 0;
	public static final int BLUE_CONNECTED = 1;
	public static final int BLUE_DISCONNECTED = 2;
	public static final int BLUE_PAIR_FAIL = 3;

	/**
	 * Fields here have package access, so only code in this package can set them directly.
	 */
	public static class WifiStatusData {
		int status;
		int quantity;
		String name;
		String macAddress;
	}

	public static class BluetoothStatusData {
		public int status;
		String name;
		String macAddress;
		String pairName;

		/**
		 * Prints only macAddress and pairName; status and name are left out.
		 */
		@Override
		public String toString() {
			return "[macAddress:" + macAddress + ", pairName:" + pairName + "]";
		}
	}

	public static class PowerStatusData {
		int status;
		int quantity;
	}

	public static class SystemStatusData {
		String version;
		String cfgVersion;
		String sn;
		String status;

		/**
		 * Prints only version and cfgVersion; sn and status are left out.
		 */
		@Override
		public String toString() {
			return "[version:" + version + ", cfgVersion:" + cfgVersion + "]";
		}
	}

	public static class SpeakerStatusData {
		boolean isMute;
		int volume;
	}

	public static class GpsStatus{
		public String latitude;
		public String longitude;
		public String city;// 当前所在城市标示str
	}

	public static class AudioPlayerStatusData {
		public String audioId;
		public String audioUid;
		public String audioSource;
		public String audioAnchor;
		public String audioExt;
		public String audioName;
		public String audioAlbum;
		public String progress;
		public String status;
		public String source;
		public String reason;
	}

	public static class MediaStatusData {
		public int status;
		public int type;
		public String pkg;
		public String audioId;
		public String audioSource;
		public String audioAnchor;
		public String audioExt;
		public String audioName;
		public String audioAlbum;
		public String progress;

		/**
		 * optString returns an empty string for a missing key, so absent keys overwrite their
		 * fields with "", while status, type and pkg are never touched. Unparseable input throws
		 * in the JSONObject constructor; that exception is caught and printed, leaving every field
		 * as it was.
		 */
		public void paserJson(String data) {
			try {
				JSONObject json = new JSONObject(data);
				audioId = json.optString("audioId");
				audioSource = json.optString("audioSource");
				audioAnchor = json.optString("audioAnchor");
				audioName = json.optString("audioName");
				audioAlbum = json.optString("audioAlbum");
				progress = json.optString("progress");
				audioExt = json.optString("audioExt");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Writes the same seven keys that paserJson reads, so its output can be fed back to
		 * paserJson. A null field is left out because JSONObject.put removes the key for a null
		 * value, and status, type and pkg are not written.
		 */
		public JSONObject getJson() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("audioId", audioId);
				obj.put("audioSource", audioSource);
				obj.put("audioAnchor", audioAnchor);
				obj.put("audioExt", audioExt);
				obj.put("audioName", audioName);
				obj.put("audioAlbum", audioAlbum);
				obj.put("progress", progress);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return obj;

		}
	}
}

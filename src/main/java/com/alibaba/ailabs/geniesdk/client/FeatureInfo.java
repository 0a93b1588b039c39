/*
 * Holds one feature's configuration for two ends, app and dev, each kept in a SingleInfo. init
 * fills both from a JSON string that has a name plus "app" and "dev" objects. Integer codes are
 * mapped into three yes/no/unknown enums, and any unmatched code becomes UNKNOWN. Because init
 * catches every exception, a missing key stops parsing partway and leaves the values already
 * written in place.
 */
package com.alibaba.ailabs.geniesdk.client;

import org.json.JSONObject;

public class FeatureInfo {

	public static enum FeatureCompatible {
		YES(0), NO(1), UNKNOWN(2);

		private int value = 0;

		FeatureCompatible(int value) {
			this.value = value;
		}

		/**
		 * Linear search over the constants. For example, 1 gives NO, and 7 gives UNKNOWN, the same
		 * result as 2.
		 */
		public static FeatureCompatible fromValue(int value) {
			for (FeatureCompatible feature : FeatureCompatible.values()) {
				if (feature.getValue() == value) {
					return feature;
				}
			}
			return UNKNOWN;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum FeatureEnable {
		YES(0), NO(1), UNKNOWN(2);

		private int value = 0;

		FeatureEnable(int value) {
			this.value = value;
		}

		public static FeatureEnable fromValue(int value) {
			for (FeatureEnable feature : FeatureEnable.values()) {
				if (feature.getValue() == value) {
					return feature;
				}
			}
			return UNKNOWN;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum FeatureForceUpdate {
		YES(0), NO(1), UNKNOWN(2);

		private int value = 0;

		FeatureForceUpdate(int value) {
			this.value = value;
		}

		public static FeatureForceUpdate fromValue(int value) {
			for (FeatureForceUpdate feature : FeatureForceUpdate.values()) {
				if (feature.getValue() == value) {
					return feature;
				}
			}
			return UNKNOWN;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Unlike the three enums above, this one has no fromValue lookup and no UNKNOWN constant.
	 */
	public static enum FeatureSource {

		APP(0), DEV(1);

		private int value = 0;

		FeatureSource(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	private String name;

	private SingleInfo appInfo;
	private SingleInfo devInfo;

	/**
	 * Both ends are created up front so init and toString can use them directly, unless a setter
	 * later replaces one with null.
	 */
	public FeatureInfo() {
		appInfo = new SingleInfo();
		devInfo = new SingleInfo();
	}

	public SingleInfo getAppInfo() {
		return appInfo;
	}

	public SingleInfo getDevInfo() {
		return devInfo;
	}

	public String getName() {
		return name;
	}

	/**
	 * Keys are read in order: name, then app version, minVersion, compatibleFromOther,
	 * forceUpdate, enable, then the same five for dev. For example, if "app" lacks "forceUpdate",
	 * name, app version, minVersion and compatibleFromOther are updated, while app forceUpdate,
	 * app enable and all dev values keep their previous contents.
	 */
	public void init(String jsonString) {
		try {
			JSONObject featureJson = new JSONObject(jsonString);

			name = featureJson.getString("name");

			// app
			JSONObject appJson = featureJson.getJSONObject("app");
			// Writes SingleInfo's private fields directly, which is allowed because SingleInfo is
			// an inner class of FeatureInfo.
			appInfo.version = appJson.getString("version");
			appInfo.minVersion = appJson.getString("minVersion");
			appInfo.setCompatibleFromOther(FeatureCompatible
					.fromValue(appJson.getInt("compatibleFromOther")));
			appInfo.setForceUpdate(FeatureForceUpdate.fromValue(appJson
					.getInt("forceUpdate")));
			appInfo.setEnable(FeatureEnable.fromValue(
					appJson.getInt("enable")));

			// dev
			JSONObject devJson = featureJson.getJSONObject("dev");
			devInfo.version = devJson.getString("version");
			devInfo.minVersion = devJson.getString("minVersion");
			devInfo.setCompatibleFromOther(FeatureCompatible
					.fromValue(devJson.getInt("compatibleFromOther")));
			devInfo.setForceUpdate(FeatureForceUpdate.fromValue(devJson
					.getInt("forceUpdate")));
			devInfo.setEnable(FeatureEnable.fromValue( 
					devJson.getInt("enable")));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAppInfo(SingleInfo appInfo) {
		this.appInfo = appInfo;
	}

	/**
	 * @param devInfo
	 *            the devInfo to set
	 */
	public void setDevInfo(SingleInfo devInfo) {
		this.devInfo = devInfo;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("FeatureInfo{");
		sb.append("name=" + name);
		sb.append(", appInfo={" + appInfo);
		sb.append(", version=" + appInfo.version);
		sb.append(", minVersion=" + appInfo.minVersion);
		sb.append(", compatibleFromOther=" + appInfo.getCompatibleFromOther());
		sb.append(", forceUpdate=" + appInfo.getForceUpdate());
		sb.append(", enable=" + appInfo.getEnable());
		sb.append("}");
		sb.append(", devInfo={" + devInfo);
		sb.append(", version=" + devInfo.version);
		sb.append(", minVersion=" + devInfo.minVersion);
		sb.append(", compatibleFromOther=" + devInfo.getCompatibleFromOther());
		sb.append(", forceUpdate=" + devInfo.getForceUpdate());
		sb.append(", enable=" + devInfo.getEnable());
		sb.append("}}");
		return sb.toString();
	}

	/**
	 * @description :单端（app/dev）的技能信息
	 *
	 */
	public class SingleInfo {

		private String version; // 版本
		private String minVersion; // 最低可兼容minVersion。
		/**
		 * The three enum fields start as UNKNOWN, and version and minVersion start as null, until
		 * init or the setters fill them.
		 */
		private FeatureCompatible compatibleFromOther = FeatureCompatible.UNKNOWN; // 是否有兼容性。
		private FeatureForceUpdate forceUpdate = FeatureForceUpdate.UNKNOWN; // 是否有强制升级
		private FeatureEnable enable = FeatureEnable.UNKNOWN; // 是否启用

		/**
		 * @return the compatibleFromOther
		 */
		public FeatureCompatible getCompatibleFromOther() {
			return compatibleFromOther;
		}

		/**
		 * @return the enable
		 */
		public FeatureEnable getEnable() {
			return enable;
		}

		/**
		 * @return the forceUpdate
		 */
		public FeatureForceUpdate getForceUpdate() {
			return forceUpdate;
		}

		/**
		 * @return the minVersion
		 */
		public String getMinVersion() {
			return minVersion;
		}

		/**
		 * @return the version
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * @param compatibleFromOther
		 *            the compatibleFromOther to set
		 */
		public void setCompatibleFromOther(
				FeatureCompatible compatibleFromOther) {
			this.compatibleFromOther = compatibleFromOther;

		}

		/**
		 * @param enable
		 *            the enable to set
		 */
		public void setEnable(FeatureEnable enable) {
			this.enable = enable;
		}

		/**
		 * @param forceUpdate
		 *            the forceUpdate to set
		 */
		public void setForceUpdate(FeatureForceUpdate forceUpdate) {
			this.forceUpdate = forceUpdate;
		}

		/**
		 * @param minVersion
		 *            the minVersion to set
		 */
		public void setMinVersion(String minVersion) {
			this.minVersion = minVersion;
		}

		/**
		 * @param version
		 *            the version to set
		 */
		public void setVersion(String version) {
			this.version = version;
		}

	}
}

/*
 * Gathers device, screen, CPU, network and app-process facts through static methods on a class
 * that cannot be instantiated. Several lookups are cached in static fields after the first
 * success: device IDs, screen size, status-bar top and one system property. Later calls return the
 * first value and never refresh it. Hardware facts come from files under /proc and /sys, from
 * reflection on android.os.Build and internal resources, and from a spawned getprop process. The
 * imported Build, Settings, DisplayMetrics and WifiInfo wrappers are used in place of direct
 * platform calls. Most failures are caught, logged through MethodCallLogger and MLog, and turned
 * into a fallback value instead of propagating.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wireless.security.aopsdk.replace.android.provider.Settings;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class Util4Phone {

	/**
	 * Operator code strings that the isMobileOperator, isTelecomOperator and isUnicomOperator
	 * checks compare against getNetworkOperator's result.
	 */
	public static final String UNICOM_CODE = "46001";
	public static final String UNICOM_NEW_CODE = "46006";
	public static final String TELECOM_CODE = "46003";
	public static final String MOBILE_CODE = "46000";
	public static final String MOBILE_TD_CODE = "46002";

	private static final String TAG = "Util4Phone";

	private Util4Phone() {
	}

	/**
	 * Combines the individual capability checks, with the OS check first so it can short-circuit
	 * the rest. Each check returns a fixed value here, so the result is always true.
	 */
	public static boolean isSupportedDevice() {
		if (!isSupportedOs()) {
			return false;
		}

		return isSupportedCamera() && isSupportedSensor()
				&& isSupportedStorage() && isSupportedNetwork()
				&& !isRestrictedDevice();
	}

	/**
	 * Finds this app's own process in the running-process list by matching the package name, then
	 * classifies it by importance. It returns false both when the process counts as foreground and
	 * when no entry matches the package name, so false does not prove the app is visible.
	 */
	public static boolean isAppInBackground(Context context) {
	      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	      List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
	      for (RunningAppProcessInfo appProcess : procInfos) {
	          if (appProcess.processName.equals(context.getPackageName())) {
	        	  MLog.info("devuser", "appProcess.importance:" + appProcess.importance);
	        	  // 400: background/cached, 230: perceptible
	        	  if(appProcess.importance != 400 && appProcess.importance != 230){
	        		  // App is in foreground
	        		  MLog.info("devuser", "Foreground App:"+ appProcess.processName);
	        		  return false;
	        	  }else{
	        		  MLog.info("devuser", "Background App:"+ appProcess.processName);
	        		  return true;
	        	  }
	          }
	      }
		return false;
	}

	public static boolean isRestrictedDevice() {
		return false;
	}

	public static boolean isSupportedOs() {
		return true;
	}

	public static boolean isSupportedNetwork() {
		return true;
	}

	public static boolean isSupportedCamera() {
		return true;
	}

	public static boolean isSupportedStorage() {
		return true;
	}

	public static boolean isSupportedSensor() {
		return true;
	}

	/**
	 * Cache for getAndroidUuid. It is public and mutable, so any caller that assigns it changes
	 * what later calls return.
	 */
	public static String androidUuid = null;

	@Deprecated
	public static String getAndroidUuid(Context context) throws Throwable {
		if (androidUuid == null) {

			// String concatenation turns a null setting into the text "null", so hashCode below
			// never sees null.
			final String id = "" + Settings.Secure.getString(
					context.getContentResolver(),
					"android_id");

			// Only the hash goes into the high 64 bits, and the low bits are zero. The int hash is
			// sign-extended, so a negative hash gives an ID starting with ffffffff. After the
			// hyphens are removed the result is 32 hex digits, and the last 16 are all 0.
			UUID deviceUuid = new UUID(id.hashCode(), 0L);
			if (deviceUuid.toString() != null) {
				androidUuid = deviceUuid.toString().replace("-", "");
			}
		}
		return androidUuid;
	}

	public static String imsiPrefix = null;

	/**
	 * Derives and caches a two-character prefix from a 15-character IMEI. Because getDeviceImei
	 * returns null, the field is never set here, and the method returns null unless imsiPrefix was
	 * assigned from outside.
	 */
	public static String getImsiPrefix(Context context) {
		if (imsiPrefix == null && context != null) {
			String imei = getDeviceImei(context);
			if (imei != null && imei.length() == 15) {
				imsiPrefix = imei.substring(0, 2);
			}
		}
		return imsiPrefix;
	}

	public static String imsiDigit = null;

	/**
	 * Same pattern as getImsiPrefix, but takes the single character at index 3 of the IMEI
	 * (substring 3 to 4).
	 */
	public static String getImsiDigit(Context context) {
		if (imsiDigit == null && context != null) {
			String imei = getDeviceImei(context);
			if (imei != null && imei.length() == 15) {
				imsiDigit = imei.substring(3, 4);
			}
		}
		return imsiDigit;
	}

	@Deprecated
	private static String getCpuInfoInternal() throws Throwable {
		String cpu_abi;
		String cpu_abi2 = null;

		cpu_abi = Build.getCPU_ABI();
		try {
			cpu_abi2 = android.os.Build.CPU_ABI2;
		} catch (Exception e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getCpuInfoInternal");
			MLog.errorThrowable(TAG," E : ", e);
		}
		// Fallback used only when the wrapper gives no primary ABI. It reads Build.SUPPORTED_ABIS
		// by reflection, takes the first entry as primary, and replaces the secondary value when a
		// second entry exists.
		if(cpu_abi == null) {
			try {
				Field supportedAbisField = android.os.Build.class.getDeclaredField("SUPPORTED_ABIS");
				Object supportedAbis = supportedAbisField.get(null);
				if (supportedAbis != null) {
					String[] abis = (String[]) supportedAbis;
					if (abis != null && abis.length > 0) {
						if (abis.length > 0) {
							cpu_abi = abis[0];
						}
						if (abis.length > 1) {
							cpu_abi2 = abis[1];
						}
					}
				}
			} catch (Exception e) {
				MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getCpuInfoInternal");
				MLog.errorThrowable(TAG," E : ", e);
			}
		}
		if (cpu_abi2 == null)
			return cpu_abi;

		return cpu_abi + cpu_abi2;
	}

	@Deprecated
  public static String getCpuInfoLower() throws Throwable {

    // Lower-casing lets the substring checks in cpuVersionAvailable match regardless of case.
    String cpuInfo = getCpuInfoInternal();
    return cpuInfo != null ? cpuInfo.toLowerCase() : cpuInfo;
  }

	@Deprecated
  public static boolean cpuVersionAvailable() throws Throwable {

    try {
      String info = getCpuInfoLower();
      if (info == null)
        return false;

      // 返回false的情形为：
      // 1. 模拟器（cpu类型为x86)
      // 2. cpu不支持V7
      return !info.contains("x86") && !info.contains("mips")
          && info.contains("armeabi-v7a");
    } catch (Exception e) {
    	// Any exception while reading the ABI is logged here and then falls through to the final
    	// return false.
    	MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "cpuVersionAvailable");
    	MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "cpuVersionAvailable");
    	MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "cpuVersionAvailable");
    	MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "cpuVersionAvailable");
    	MLog.errorThrowable(TAG," E : ", e);
    }

    return false;
  }

	/**
	 * Always returns null, so getImsiPrefix and getImsiDigit can never derive a value from it.
	 */
	@Deprecated
	public static String getDeviceImei(Context context) {
		return null;
	}

	/**
	 * Compares the running SDK_INT with version using one of the OP_ constants. For example,
	 * compareSdkVersion(23, OP_GE) on API 28 gives true. An op value outside 0 to 3 matches no
	 * branch and returns true.
	 */
	public static boolean compareSdkVersion(int version, int op) {

		if (op == OP_GE) {
			return android.os.Build.VERSION.SDK_INT >= version;
		} else if (op == OP_LT) {
			return android.os.Build.VERSION.SDK_INT < version;
		} else if (op == OP_GT) {
			return android.os.Build.VERSION.SDK_INT > version;
		} else if (op == OP_LE) {
			return android.os.Build.VERSION.SDK_INT <= version;
		}

		return true;
	}

	public static final int OP_GE = 0x00;
	public static final int OP_LT = 0x01;
	public static final int OP_GT = 0x02;
	public static final int OP_LE = 0x03;

	/**
	 * Converts density-independent pixels using the context's display metrics. For example, 10 dip
	 * at density 3.0 gives 30 px.
	 */
	public static final float dipToPixel(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * Works like dipToPixel but uses scaledDensity, so the result also follows the user's font
	 * scale.
	 */
	public static final float spToPixel(Context context, float spValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
				metrics);
	}

	/**
	 * Checks only whether a file with this name exists in one of the fixed directories, stopping
	 * at the first hit. It does not check that the file is executable.
	 */
	public static boolean hasBinary(String binaryName) {
		boolean found = false;
		String[] places = { "/sbin/", "/system/bin/", "/system/xbin/",
				"/data/local/xbin/", "/data/local/bin/",
				"/system/sd/xbin/", "/system/bin/failsafe/",
				"/data/local/" };
		for (String where : places) {
			if (new File(where + binaryName).exists()) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Reports root from the presence of an su file in those directories.
	 */
	public static boolean isRooted() {
		return hasBinary("su");
	}

	@Deprecated
	public static String getCPUInfo() {
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader br = new BufferedReader(
					new FileReader(new File(CPU_INFO_PATH)));

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			br.close();
		} catch (Throwable e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getCPUInfo");
			MLog.errorThrowable(TAG, "Exception : ", e);
		}

		return sb.toString();
	}

	public static String getOsVersion() throws Throwable {
		return Build.VERSION.getRELEASE();
	}

	public static String getDeviceModel() throws Throwable {
		return Build.getMODEL();
	}

	/**
	 * Returns this app's versionName, or null when the package lookup fails or gives no info.
	 */
	public static String getVersionName(Context ctx){
		try {
			PackageInfo pf = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			if (pf != null)
				return pf.versionName;
		} catch (Exception e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getVersionName");
		}
		return null;
	}

	/**
	 * Screen size caches, filled together by getScreenHeight or getScreenWidth, where 0 means not
	 * yet read. statusBarTop uses -1 as its unset marker because 0 is a valid top.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int statusBarTop = -1;

	/**
	 * Subtracts the status-bar height from the cached screen height. The bar height comes from
	 * reflecting the internal R$dimen class to get the status_bar_height resource id, which is
	 * then resolved to pixels; for example, 1920 minus 72 gives 1848. If any reflective step
	 * fails, the full screen height is returned.
	 */
	public static int getScreenContentHeight(Context context) throws Throwable {
		int screenHeight = getScreenHeight(context);
		int resourceId;
		try {
			Class<?> dimen = Class.forName("com.android.internal.R$dimen");
			Object obj = dimen.newInstance();
			resourceId = Integer.parseInt(dimen.getField("status_bar_height")
					.get(obj).toString());
			resourceId = context.getResources().getDimensionPixelSize(
					resourceId);
			return screenHeight - resourceId;
		} catch (Exception e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getScreenContentHeightPixel");
			MLog.errorException("Util4Phone", e);
		}
		return screenHeight;
	}

	/**
	 * Returns the cached height once it is positive; otherwise it reads the metrics and fills both
	 * the width and height caches. Once set, the values are never refreshed, so later changes to
	 * the display metrics are not seen.
	 */
	public static int getScreenHeight(Context context) throws Throwable {
		if (screenHeight > 0)
			return screenHeight;

		DisplayMetrics m = context.getResources().getDisplayMetrics();
		if (m != null) {
			screenWidth = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(m);
			screenHeight = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(m);
		}

		return screenHeight;
	}

	/**
	 * Maps a rotation angle in degrees to a landscape screen orientation:
	 * 0 (landscape), 8 (reverse landscape) or -1 if neither.
	 */
	public static int getLandscapeOrientation(int degree) {
		// For example, 285 falls in 270 to 300 and gives 0, 75 falls in 60 to 90 and gives 8, and
		// 180 gives -1. Both ranges include their ends.
		if (degree <= 300 && degree >= 270) {
			return 0;
		}
		if (degree >= 60 && degree <= 90) {
			return 8;
		}
		return -1;
	}

	/**
	 * Mirrors getScreenHeight: whichever of the two runs first fills both caches.
	 */
	public static int getScreenWidth(Context context) throws Throwable {
		if (screenWidth > 0)
			return screenWidth;

		DisplayMetrics m = context.getResources().getDisplayMetrics();
		if (m != null) {
			screenWidth = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(m);
			screenHeight = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(m);
		}

		return screenWidth;
	}

	@Deprecated
	public static String getNetworkOperator(Context ctx) {
		return null;
	}

	@Deprecated
	public static String getNetworkOperatorName(Context ctx) {
		return null;
	}

	/**
	 * equals is called on the constant, so a null operator gives false instead of an exception.
	 */
	public static boolean isMobileOperator(Context ctx) {
		String otr = getNetworkOperator(ctx);

		return MOBILE_CODE.equals(otr) || MOBILE_TD_CODE.equals(otr);
	}

	public static boolean isTelecomOperator(Context ctx) {
		String otr = getNetworkOperator(ctx);

		return TELECOM_CODE.equals(otr);
	}

	public static boolean isUnicomOperator(Context ctx) {
		String otr = getNetworkOperator(ctx);

		return UNICOM_CODE.equals(otr) || UNICOM_NEW_CODE.equals(otr);
	}

	/**
	 * The context must be an Activity, because it is cast to reach its window. The top of the
	 * visible frame is read once and cached, so whatever value is read first is kept for all later
	 * calls.
	 */
	public static float getStatusBarTop(Context context){
		if(statusBarTop<0){
			Rect frame = new Rect();
			((Activity) (context)).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusBarTop = frame.top;
		}
		return statusBarTop;
	}

	@Deprecated
	public static int getCpuCoreCount() {
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());

			if (files != null)
				return files.length;

			return 0;
		} catch (Exception e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getNumCores");
		}

		return 1;
	}

	@Deprecated
	public static synchronized String getOpenUdid(Context context) throws Throwable {
		if (openUdid == null) {

			final String id = "" + Settings.Secure.getString(
					context.getContentResolver(),
					"android_id");

			UUID deviceUuid = new UUID(id.hashCode(), System.currentTimeMillis());

			if (deviceUuid.toString() != null) {
				openUdid = deviceUuid.toString().replace("-", "");
			}

			MLog.debug("UUIDCHECKREVIEW", "create new OPENUDID2:" + openUdid);

		}


		return openUdid;
	}

	public static String openUdid = null;

	@Deprecated
	public static String getCachedString(Context context) {

		if (cachedString == null)
			cachedString = "";

		return cachedString;
	}

	@Deprecated
	public static String getSimSerialNumber(Context context) {
		return "";
	}

	/**
	 * Parses the first line of /proc/meminfo, which starts with MemTotal, by stripping every
	 * non-digit. For example, "MemTotal:  3882344 kB" gives 3882344, in kilobytes. Returns 0 on
	 * IOException.
	 */
	public static long getTotalMemory() {
		long mem = 0L;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			String meminfo = localBufferedReader.readLine();
			int index = meminfo.indexOf("MemTotal:");
			meminfo = meminfo.substring(index);
			String numStr = meminfo.replaceAll("\\D+", "");
			mem = Integer.parseInt(numStr);
			localBufferedReader.close();
		} catch (IOException e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getTotalMemory");
			MLog.errorException("Util4Phone", e);
		}

		return mem;
	}

  private static String cachedString = null;

  /**
   * Resolves a host name off the calling thread and stores the textual address in hostAddress, or
   * an empty string on any failure. hostAddress stays null until run finishes.
   */
  static class NetWorkThread extends Thread {

    public String url = null;
    public String hostAddress = null;

    public NetWorkThread(String url) {
      this.url = url;
    }

    public String getHostAddress() {
      return this.hostAddress;
    }

    @Override
    public void run() {

      try {

        // Adds a scheme so java.net.URL can parse bare host names, whose host is then resolved.
        if (!url.startsWith("http://")) {
          url = "http://" + url;
        }

        URL u = new URL(url);
        InetAddress address = InetAddress.getByName(u.getHost());
        hostAddress = address.getHostAddress();
      } catch (Exception e) {
      	MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone$NetWorkThread", "run");
      	MLog.errorThrowable(TAG," E : ", e);
        hostAddress = "";
      }
    }
  }

  /**
   * Starts a resolver thread, waits a fixed 100 ms, and returns whatever the thread has stored.
   * That is the address if resolution finished, an empty string if it failed, or null if it is
   * still running. Empty or null input returns an empty string without starting a thread.
   */
  public static String resolveHostAddress(String url) {
    // Resolved on a worker thread to avoid NetworkOnMainThreadException

    if (TextUtils.isEmpty(url)) {
      return "";
    }

    String hostAddress = null;
    NetWorkThread nt = new NetWorkThread(url);
    nt.start();
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
    	MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getInetAddress");
    	MLog.errorThrowable(TAG," E : ", e);
    }

     hostAddress = nt.getHostAddress();

    return hostAddress;
  }

  /**
   * Returns the Wi-Fi MAC through the imported WifiInfo wrapper. It gives an empty string when
   * there is no Wi-Fi service, no connection info or any error, and passes a null or empty address
   * through unchanged.
   */
  public static String getMacAddress(Context context) {
	String macAddress = "";
    // Some devices has no WIFI model
    try {

		  WifiInfo info=null;

		  WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		  if (wifiManager != null) {
			  info = wifiManager.getConnectionInfo();
		  }

		  if(info!=null){
      		macAddress = com.alibaba.wireless.security.aopsdk.replace.android.net.wifi.WifiInfo.getMacAddress(info);
    	  }else{
      		macAddress = "";
    	  }

    } catch (Throwable e) {
    	MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getMACAddress");
    	MLog.errorThrowable(TAG," E : ", e);
    	return "";
    }
    if (macAddress==null||macAddress.length()<=0) {
    	return macAddress;
    }

    try {
		// An address whose first byte in the default charset is zero is returned as an empty
		// string.
		byte[] mac = macAddress.getBytes();

    	if (mac == null || mac.length == 0)
			return macAddress;

		for (int i = 0; i < mac.length; i++) {
			if (mac[0] == 0)
				return "";
		}
    } catch (Throwable e) {
    	MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getMACAddress");
    	MLog.errorThrowable(TAG," E : ", e);
    }

	return macAddress;
  }
  
  /**
   * Runs getprop for the name and keeps a single-entry cache of the last name and value, so asking
   * for a different name replaces it. Empty output and IOException both store and return
   * "UNKNOWN". Because that value is non-empty, it is also served from the cache on the next call
   * with the same name.
   */
  public static String getSystemProperty(final String propName) {
	  
	  if (!TextUtils.isEmpty(cachedProperty) && TextUtils.equals(propName, cachedPropName)) {
		  return cachedProperty;
	  }
	  
	  BufferedReader reader = null;
	  try {
		  Process localProcess = Runtime.getRuntime().exec(
					"getprop " + propName);
			reader = new BufferedReader(
					new InputStreamReader(localProcess.getInputStream()), 1024);
		cachedProperty = reader.readLine();
		cachedPropName = propName;
		  if(TextUtils.isEmpty(cachedProperty)){
			  cachedProperty = "UNKNOWN";
		  }
		  return cachedProperty;
		} catch (IOException e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getSystemProperty");
			MLog.errorThrowable(TAG," E : ", e);
			cachedProperty = "UNKNOWN";
			cachedPropName = propName;
		} finally {
		  if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getSystemProperty");
				MLog.errorThrowable(TAG," E : ", e);
			}
		  }
		}
	return "UNKNOWN";
  }
  
  private static String cachedProperty;
  private static String cachedPropName;
  
  /**
	 * MIUI version system property
	 */
	public static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
	
	/**
	 * Whether the device is a Xiaomi device running MIUI V6.
	 */
	public static boolean isMiuiV6() throws Throwable {
		// True only when the manufacturer matches (ignoring case) and the version property equals
		// V6. The property is read through getSystemProperty, so it is cached after the first
		// call.
		return Build.getMANUFACTURER().equalsIgnoreCase("Xiaomi") && "V6".equalsIgnoreCase(getSystemProperty(MIUI_VERSION_PROP));
	}
	
  /**
   * Path read by getCPUInfo. As a compile-time constant it can be used there even though it is
   * declared last.
   */
  public static final String CPU_INFO_PATH = "/proc/cpuinfo";
}

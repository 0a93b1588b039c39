/*
 * Classifies the device's current connection into one of the integer codes above. getNetworkType
 * first checks that an active network exists and is connected, then splits Wi-Fi, mobile and
 * everything else. For mobile it asks getMobileNetworkType to narrow the radio technology down to
 * 2G, 3G or 4G. isNetworkAvailable and isWifiConnected both call getNetworkType again on every
 * call, and nothing is cached.
 */
package com.tencent.qqmusic.streaming.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络工具类。
 */
public class NetworkUtil {

  /**
   * 未知错误
   */
  public static final int NETWORK_UNKNOWN_ERROR = 900;

  /**
   * 没有网络
   */
  public static final int NETWORK_NONE = 1000;

  /**
   * 其他网络
   */
  public static final int NETWORK_OTHER = 1010;

  /**
   * 手机网络
   */
  public static final int NETWORK_MOBILE = 1020;

  /**
   * 手机2G网络
   */
  public static final int NETWORK_2G = 1021;

  /**
   * 手机3G网络
   */
  public static final int NETWORK_3G = 1022;

  /**
   * 手机4G网络
   */
  public static final int NETWORK_4G = 1023;

  /**
   * wi-fi网络
   */
  public static final int NETWORK_WIFI = 1030;

  /**
   * 获取当前网络类型。
   *
   * @param context Context对象
   */
  public static int getNetworkType(Context context) {
    // The inner block catches only Exception, so an Error or other Throwable from below lands here
    // and is rethrown unchanged through sneakyThrow.
    try {
      // A null context gives NETWORK_OTHER rather than NETWORK_NONE, so isNetworkAvailable returns
      // true for it.
      if (context == null) {
        return NETWORK_OTHER;
      }
      ConnectivityManager connectivityManager = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager == null) {
        return NETWORK_OTHER;
      }

      try {
        // The active network is read through a wrapper that takes the manager as its argument; a
        // missing network or one not yet connected both count as no network.
        NetworkInfo networkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
            .getActiveNetworkInfo(connectivityManager);
        if (networkInfo == null || !networkInfo.isConnected()) {
          return NETWORK_NONE;
        }

        // Only Wi-Fi and mobile are told apart; any other transport type, such as ethernet, maps
        // to NETWORK_OTHER.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
          return NETWORK_WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
          return getMobileNetworkType(context);
        } else {
          return NETWORK_OTHER;
        }
      } catch (Exception e) {
        // Any Exception in this block, including one thrown by getMobileNetworkType, is reported
        // as NETWORK_OTHER instead of being propagated.
        return NETWORK_OTHER;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * 检查网络是否可用。
   */
  public static boolean isNetworkAvailable(Context context) {
    // Every code other than NETWORK_NONE counts as available, including NETWORK_OTHER and
    // NETWORK_UNKNOWN_ERROR.
    return getNetworkType(context) != NETWORK_NONE;
  }

  /**
   * 检查wifi是否可用。
   */
  public static boolean isWifiConnected(Context context) {
    return getNetworkType(context) == NETWORK_WIFI;
  }

  /**
   * Maps the telephony radio type to a generation code, for example NETWORK_TYPE_HSPAP gives
   * NETWORK_3G (1022). A missing TelephonyManager, or a type not listed below such as 5G NR, falls
   * back to the generic NETWORK_MOBILE (1020).
   */
  private static int getMobileNetworkType(Context context) throws Throwable {
    TelephonyManager telephonyManager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null) {
      return NETWORK_MOBILE;
    }

    switch (com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager
        .getNetworkType(telephonyManager)) {
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_GPRS:
        return NETWORK_2G;
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_UMTS:
        return NETWORK_3G;
      case TelephonyManager.NETWORK_TYPE_IDEN:
        return NETWORK_2G;
      case TelephonyManager.NETWORK_TYPE_LTE:
        return NETWORK_4G;
      default:
        return NETWORK_MOBILE;
    }
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked Throwable pass the compiler; the declared RuntimeException
    // return type lets callers write "throw sneakyThrow(t)" so the compiler sees the branch end.
    throw (T) thrown;
  }
}

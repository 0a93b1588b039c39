/*
 * Reads a page background colour and a transition style from URL query parameters, decides whether
 * the network is usable, and starts WebView initialization when needed.
 */
package com.alibaba.wow.webview.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.ColorInt;

import com.alibaba.wow.baseutil.utils.NetworkUtils;
import com.alibaba.wow.webview.WebviewInitializer;

public class WebViewUtils {
  /**
   * 从URL链接中获取页面的背景颜色
   *
   * @param url 输入的URL
   * @return 页面背景颜色，如果未指定则返回null
   */
  @ColorInt
  public static Integer getPageBgColor(String url) {
    // A null URL, a missing parameter, or a parse failure all return null.
    if (url == null) {
      return null;
    }

    try {
      Uri uri = Uri.parse(url);
      String bgColor = uri.getQueryParameter(PAGE_BG_COLOR_PARAM);
      if (bgColor != null) {
        // getQueryParameter already decodes once, so this decodes a second time. For example,
        // "%2523FF0000" becomes "#FF0000" before parsing, and an unparseable colour throws, gets
        // logged, and returns null.
        return Color.parseColor(Uri.decode(bgColor));
      }
    } catch (Exception e) {
      WebLog.logError("UrlParse", "getPageBgColor error，" + e.getMessage());
    }
    return null;
  }

  /** 页面背景颜色参数的key */
  private static final String PAGE_BG_COLOR_PARAM = "_ali_page_bg_color_";

  /** 页面切换方式参数的key */
  private static final String PAGE_TRANSITION_PARAM = "_ali_page_transition_";

  /**
   * 从URL链接中获取页面切换方式
   *
   * @param url 输入的URL
   * @return 页面切换方式（小写），未指定则默认返回"slide"
   */
  public static String getPageTransition(String url) {
    if (url == null) {
      return "slide";
    }
    try {
      Uri uri = Uri.parse(url);
      String transition = uri.getQueryParameter(PAGE_TRANSITION_PARAM);
      // An empty value falls back to "slide", and "Fade" comes back as "fade".
      if (transition != null && !transition.isEmpty()) {
        return transition.toLowerCase();
      }
    } catch (Exception e) {
      WebLog.logError("UrlParse", "getPageTransition error，" + e.getMessage());
    }

    return "slide";
  }

  public static Boolean isNetworkUsable(Context ctx) {
    // Wi-Fi behind a captive portal counts as unusable even if a connection exists. The check
    // result is logged at error level whatever its value.
    boolean wifi = NetworkUtils.isWifiCaptivePortal(ctx);
    WebLog.logError("Wifi", "isWifiCaptivePortal: " + wifi);
    if (wifi) return false;
    return NetworkUtils.isNetworkAvailable(ctx);
  }

  public static void ensureWebviewInitialized() {
    // Initialization runs only when not yet initialized, so callers like onAttach can call this on
    // every attach.
    if (!WebviewInitializer.isInitialized()) {
      WebviewInitializer.init();
    }
  }
}

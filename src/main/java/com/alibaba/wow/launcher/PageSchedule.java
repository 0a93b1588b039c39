/*
 * Decides where the app goes after the welcome screen, using login state, the launch Intent's data
 * URI and the home page status. schedulePageLaunch is the entry point. If the user is not logged
 * in, it routes to the login page. If the user is logged in, it routes to home, unless the data
 * string starts with "wowai" and there is no redirectUrl while home is not destroyed, in which
 * case it stays put. The URL builders copy query parameters from the Intent data onto the target
 * URL. Home gets them only when the system-recorded referrer host passes LaunchAuth.
 */
package com.alibaba.wow.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.commonservice.HomeStatusService;
import com.alibaba.wow.launcher.launch.LaunchType;
import com.alibaba.wow.launcher.util.LaunchAuth;
import com.alibaba.wow.launcher.util.LaunchLog;
import com.alibaba.wow.launcher.util.LaunchUt;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.router.config.PageConfig;

/**
 * 启动页调度
 */
public class PageSchedule {

  private static final String TAG = "PageSchedule";

  /**
   * 判断调用方来源是否可信（referrer）.
   */
  private static boolean isTrustedReferrer(Activity activity) {
    // 只使用系统记录的调用方，忽略调用方自带的 referrer extra
    Intent launchIntent = activity.getIntent();
    if (launchIntent != null) {
      launchIntent.removeExtra(Intent.EXTRA_REFERRER);
      launchIntent.removeExtra(Intent.EXTRA_REFERRER_NAME);
    }
    Uri referrer = activity.getReferrer();
    // A referrer with no host, such as a non-hierarchical URI, counts as untrusted.
    return referrer != null && referrer.getHost() != null && LaunchAuth.isCallerAllowed(referrer.getHost());
  }

  private static void routeToHome(Activity activity, boolean withIntentParams) {
    String url = buildHomeUrl(activity, withIntentParams);
    LaunchUt.markLaunchStep(10, "page schedule end, to home page: " + url);
    // Both routes clear the stack above the target and skip the transition animation, so the
    // welcome screen is replaced without a visible slide.
    ORouter.with(activity).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .navigate(url);
    activity.overridePendingTransition(0, 0);
  }

  private static void routeToLogin(Activity activity, String redirectUrl) {
    String url = buildLoginUrl(redirectUrl, activity);
    LaunchUt.markLaunchStep(10, "page schedule end, to login page: " + url);
    ORouter.with(activity).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .navigate(url);
    activity.overridePendingTransition(0, 0);
  }

  private static boolean isLoggedIn() {
    // Any failure, including a missing service, counts as logged out, which sends the user to
    // login.
    try {
      AccountService app = OService.getService(AccountService.class);
      return app.isLogin();
    } catch (Throwable ignored) {
    }
    return false;
  }

  @NonNull
  private static String buildHomeUrl(@NonNull Activity activity, boolean withIntentParams) {
    if (!withIntentParams) {
      return PageConfig.getHomeUrl();
    }
    // 将启动 Intent 携带的参数带到首页 URL 上
    Uri.Builder uriBuilder = Uri.parse(PageConfig.getHomeUrl()).buildUpon();
    Intent intent = activity.getIntent();
    if (intent == null || intent.getData() == null) {
      return uriBuilder.toString();
    }
    Uri uri = intent.getData();
    for (String key : uri.getQueryParameterNames()) {
      uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
    }

    return uriBuilder.toString();
  }

  private static boolean isWowAiLaunch(Activity activity) {
    if (activity == null) {
      return false;
    }
    if (activity.getIntent() == null) {
      return false;
    }
    if (activity.getIntent().getDataString() == null) {
      return false;
    }
    // The prefix check is case-sensitive and matches the whole data string, scheme included.
    return activity.getIntent().getDataString().startsWith("wowai");
  }

  /**
   * 构建登录页 URL，将 Activity 携带的参数和 redirectUrl 参数都带上
   *
   * @param redirectUrl 登录态判断失效 后跳转登录页面时，携带的原跳转地址
   * @param activity    当前 Activity
   * @return 构建的 URL
   */
  @NonNull
  private static String buildLoginUrl(@Nullable String redirectUrl, @NonNull Activity activity) {
    // URL 添加 Activity 携带的参数
    Uri.Builder uriBuilder = Uri.parse(PageConfig.getLoginPageUrl()).buildUpon();
    Intent intent = activity.getIntent();
    if (intent == null || intent.getData() == null) {
      return uriBuilder.toString();
    }

    Uri uri = intent.getData();
    // The Intent's own redirectUrl parameter is copied too, because this loop takes every name.
    for (String key : uri.getQueryParameterNames()) {
      uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
    }

    if (StringUtils.isEmpty(redirectUrl)) {
      return uriBuilder.toString();
    }

    // URL 也放入 redirectUrl 的参数
    Uri redUri = Uri.parse(redirectUrl);
    // Parameters of the redirect target follow the Intent's, with the same first-value and
    // no-replace rules as above.
    for (String key : redUri.getQueryParameterNames()) {
      uriBuilder.appendQueryParameter(key, redUri.getQueryParameter(key));
    }

    return uriBuilder.toString();
  }

  @Nullable
  private static String getRedirectUrl(@NonNull Activity activity) {
    Intent intent = activity.getIntent();
    // This is null when there is no data or no such parameter; the caller treats empty and null
    // alike through StringUtils.isEmpty.
    return (intent != null && intent.getData() != null) ? intent.getData().getQueryParameter("redirectUrl") : null;
  }

  public static synchronized void schedulePageLaunch(@NonNull Activity activity) {
    LaunchType.Enum launchType = LaunchType.getLaunchType(activity);
    LaunchUt.markLaunchStep(9,
        "page launch start from " + activity.getClass().getName() + ", type: " + launchType);
    String redirectUrl = getRedirectUrl(activity);
    if (!isLoggedIn()) {
      //未登陆，走登陆流程
      routeToLogin(activity, redirectUrl);
    } else {
      // 登陆后 且 来自 wowai 且 没有 外部打开的 h5 时,检测 home 页面是否存在。
      if (isWowAiLaunch(activity) && StringUtils.isEmpty(redirectUrl)) {
        // Only the DESTROY status forces home to be recreated; any other status keeps the current
        // page.
        if (OService.getService(HomeStatusService.class).getHomeStatus() == HomeStatusService.HomeStatus.DESTROY) {
          LaunchUt.markLaunchStep(-3,
              "home page not exist, force to create home activity");
          routeToHome(activity, isTrustedReferrer(activity));
        } else {
          //如果home 页面存在了,停留在当前页面
          LaunchUt.markLaunchStep(10,
              "page schedule end, stay at current page");
        }
      } else {
        routeToHome(activity, isTrustedReferrer(activity));
        LaunchLog.debug(TAG, "page schedule end");
      }
    }
  }
}

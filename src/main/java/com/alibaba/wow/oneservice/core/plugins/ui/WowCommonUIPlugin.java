/*
 * Exposes UI actions to the service layer: issue toasts, text toasts, a loading dialog and a
 * global animation, each reporting through the callback with code "-1" on failure. The toast and
 * animation methods run on the caller's thread. The loading dialog methods post to the main
 * looper, so show and dismiss run in the order they were posted, and loadingDialog is only read or
 * written inside those posted tasks. The animation service is looked up once in a static field and
 * may be null, in which case both animation methods fail.
 */
package com.alibaba.wow.oneservice.core.plugins.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.baseutil.utils.WowIssueType;
import com.alibaba.wow.commonservice.ui.GlobalAnimationService;
import com.alibaba.wow.commonui.dialog.LoadingDialog;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.router.OService;

@OneServicePlugin(group = "WowCommonUI", name = "CommonUI")
public class WowCommonUIPlugin extends BaseOneServicePlugin {

  /**
   * 全局动效
   */
  private static final GlobalAnimationService proxy = OService.getService(GlobalAnimationService.class);
  private static final String TAG = "WowCommonUIPlugin";

  /**
   * loading
   */
  private LoadingDialog loadingDialog = null;
  /**
   * Bound to the main looper so the dialog is created, shown and dismissed on the UI thread
   * whichever thread calls in.
   */
  private final Handler HANDLER = new Handler(Looper.getMainLooper());

  @OneServiceMethod
  public void showIssueToastWithType(int type, OneServiceCallback callback) {
    try {
      // When fromValue yields null, the unknown-error toast is shown instead, so the caller still
      // gets a toast and a success callback.
      final WowIssueType mWowIssueType = WowIssueType.fromValue(type);
      if (mWowIssueType != null) {
        ToastUtils.showIssueToast(mWowIssueType);
      } else {
        ToastUtils.showIssueToast(WowIssueType.WowIssueTypeUnknownError);
      }
      callback.success();
      LogUtils.i(TAG, "showIssueToastWithType: " + mWowIssueType);
    } catch (Throwable e) {
      callback.failed("-1", e.getMessage(), "");
      LogUtils.e(TAG, "showIssueToastWithType: " + e.getMessage());
    }
  }

  @OneServiceMethod
  public void showToastWithText(String text, String iconBase64, OneServiceCallback callback) {
    try {
      ToastUtils.showText(text, iconBase64);
      callback.success();
      LogUtils.i(TAG, "showToastWithText: " + text + " " + iconBase64);
    } catch (Throwable e) {
      callback.failed("-1", e.getMessage(), "");
      LogUtils.e(TAG, "showToastWithText: " + e.getMessage());
    }
  }

  @OneServiceMethod
  public void showLoadingView(OneServiceCallback callback) {
    HANDLER.post(() -> {
      try {
        // The dialog needs a live activity; a missing, finishing or destroyed one fails the call
        // without touching loadingDialog.
        Activity topActivity = WowApp.getCurrentActivity();
        if (topActivity == null) {
          callback.failed("-1", "topActivity is null", "");
          return;
        }
        if (topActivity.isDestroyed() || topActivity.isFinishing()) {
          callback.failed("-1", "topActivity is destroyed or finishing", "");
          return;
        }
        // 延迟创建
        if (loadingDialog == null || !loadingDialog.isShowing()) {
          // The dialog is bound to the activity that is current when it is created. It is
          // reused only while it is still showing.
          loadingDialog = new LoadingDialog(WowApp.getCurrentActivity(), 0, false);
        }
        // This is true only when an existing dialog was still showing. It is dismissed and shown
        // again with centered gravity, so repeated show calls keep one dialog instead of stacking
        // several.
        if (loadingDialog.isShowing()) {
          loadingDialog.dismissIfShowing();
        }
        // 居中显示
        this.loadingDialog.setGravity(Gravity.CENTER).show();
        callback.success();
        LogUtils.i(TAG, "showLoadingView:success ");
      } catch (Throwable e) {
        // A null exception message is replaced here, so the failure callback always gets some
        // text.
        String errMsg = e.getMessage() != null ? e.getMessage() : "Unknown error";
        LogUtils.e(TAG, "showToastWithText: " + errMsg);
        callback.failed("-1", errMsg, "");
      }
    });
  }

  @OneServiceMethod
  public void dismissLoadingView(OneServiceCallback callback) {
    HANDLER.post(() -> {
      try {
        // 判断是否存在
        if (loadingDialog != null) {
          // Dropping the reference after dismissing means the next show builds a new dialog for
          // whichever activity is current then.
          this.loadingDialog.dismissIfShowing();
          // 销毁
          this.loadingDialog = null;
        }
        // Success is reported even when no dialog existed, so dismissing twice is harmless.
        callback.success();
        LogUtils.i(TAG, "dismissLoadingView:success");
      } catch (Throwable e) {
        callback.failed("-1", e.getMessage(), "");
        LogUtils.e(TAG, "showToastWithText: " + e.getMessage());
      } 
    });
  }


  @OneServiceMethod
  public void showGlobalWave(boolean loop, OneServiceCallback callback) {
    // Unlike the other methods, the animation methods accept a null callback and just skip
    // reporting.
    if (proxy == null) {
      if (callback != null) {
        callback.failed("-1", "proxy is null", "");
      }
    } else {
      // The loop argument is passed directly to setEnabled.
      proxy.setEnabled(loop);
      if (callback != null) {
        callback.success();
      }
    }
  }

  @OneServiceMethod
  public void hideGlobalWave(OneServiceCallback callback) {
    if (proxy == null) {
      if (callback != null) {
        callback.failed("-1", "proxy is null", "");
      }
    } else {
      proxy.stopAll();
      if (callback != null) {
        callback.success();
      }
    }
  }
}

/*
 * Deprecated hook that asks the host to supply an image captcha code when requesting an SMS login
 * code.
 */
package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;

/**
 * 用于请求短信验证码
 *
 */
@Deprecated
public interface SendSmsCodeForLoginWatcher extends IAccountWatcher {
	
  /**
   * 图片验证码接口，由业务方实现，从界面获取当前用户输入的验证码
   * @param clientId
   * @return
   */
  boolean getCaptchaCode(String mobile, String clientId, String action, CaptchaCodeCallback callback);
  
  /**
   * Handed to getCaptchaCode so the implementer can report back the captcha code, id and type.
   */
  public static interface CaptchaCodeCallback{
    void onReceviedCaptchaCode(String captchaCode, String captchaId, String captchaType);
  }
}

/*
 * Answers the embed kernel's environment queries with a fixed display name, plus the version name
 * and Application that WowApp supplies.
 */
package com.alibaba.wow.webview.themis.service;

import android.app.Application;

import com.alibaba.wow.baseutil.app.WowApp;
import com.taobao.themis.kernel.adapter.IEnvironmentService;

// 为Themis提供应用信息的环境服务
// 通过IEnvironmentService提供应用名、版本号和Application
public class WowEnvironmentService implements IEnvironmentService {

  public WowEnvironmentService() {}

  @Override
  public String getAppName() {
    // A constant literal; it is not read from resources, so it does not follow the device
    // language.
    return "示例应用";
  }

  @Override
  public String getAppVersion() {
    return WowApp.getVersionName();
  }

  @Override
  public Application getApplicationContext() {
    return WowApp.getApplication();
  }
}

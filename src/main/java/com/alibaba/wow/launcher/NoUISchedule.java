/*
 * Marks a launch step, starts KeepAliveCenter with a flag telling whether WowApp reports a current
 * activity, then marks the launch end with that same flag; synchronized, so overlapping calls run
 * one after another.
 */
package com.alibaba.wow.launcher;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.keepalive.KeepAliveCenter;
import com.alibaba.wow.launcher.util.LaunchUt;

public class NoUISchedule {

  public static synchronized void startNoUiSchedule() {
    LaunchUt.markLaunchStep(100, "no-ui schedule start after 200ms");
    boolean uiExist = WowApp.getCurrentActivity() != null;
    KeepAliveCenter.start(uiExist);
    LaunchUt.markLaunchEnd(uiExist);
  }
}

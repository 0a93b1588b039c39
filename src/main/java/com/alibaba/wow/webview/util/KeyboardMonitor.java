/*
 * Adds bottom padding to the activity's content view equal to the soft keyboard height, recomputed
 * on every global layout pass. install remembers only the most recently installed activity, so a
 * repeat call for that activity returns early. A call for any earlier activity registers another
 * listener.
 */
package com.alibaba.wow.webview.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

// 软键盘监听类，每个Activity只安装一次
public class KeyboardMonitor {

  private final View contentView;
  /**
   * A baseline for gaps under 15% of the screen, such as a navigation bar, which is subtracted so
   * that only the keyboard adds padding.
   */
  private int keyboardHeight = 0;
  private static WeakReference<Activity> activityRef;

  private KeyboardMonitor(Activity activity) {
    FrameLayout content = activity.findViewById(android.R.id.content);
    contentView = content.getChildAt(0) == null ? content : content.getChildAt(0);
    // Only the listener holds the new instance, which keeps it alive as long as the view tree
    // does.
    contentView
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(() -> adjustPadding(content));
  }

  public static synchronized void install(Activity activity) {
    if (activityRef != null && activityRef.get() == activity) {
      return;
    }
    activityRef = new WeakReference<>(activity);
    new KeyboardMonitor(activity);
  }

  private void adjustPadding(FrameLayout contentRoot) {
    try {
      Rect visibleFrame = new Rect();
      contentView.getWindowVisibleDisplayFrame(visibleFrame);

      int screenHeight = contentRoot.getRootView().getHeight();
      int keypadHeight = screenHeight - visibleFrame.bottom;
      // Example: screen 2000 and visible bottom 1900 give 100, under 300, so the baseline becomes
      // 100 and the padding 0. With the keyboard open and bottom at 1100, the gap is 900, the
      // baseline stays 100 and the padding is 800.
      if (keypadHeight < screenHeight * 0.15) {
        keyboardHeight = keypadHeight;
      }
      contentView.setPadding(0, 0, 0,  keypadHeight - keyboardHeight);
    } catch (Exception e) {
      WebLog.logError("KeyboardMonitor", "errors in auto adjust keyboard: " + e.getMessage());
    }
  }
}

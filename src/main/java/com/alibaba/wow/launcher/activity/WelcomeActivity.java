/*
 * Shows the welcome layout and holds the page schedule until privacy consent exists. onCreate
 * styles the status bar and then calls checkPrivacy. If consent is already recorded,
 * launchPageSchedule is posted through MainTaskHandler. If not, a receiver waits for the
 * "init_service_delayed" action and posts the same launch when it arrives. launchPageSchedule
 * unregisters that receiver, runs PageSchedule, reports the launch and finishes the activity, so
 * this screen never stays in the back stack after scheduling.
 */
package com.alibaba.wow.launcher.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.utils.MainTaskHandler;
import com.alibaba.wow.baseutil.utils.StatusBarUtil;
import com.alibaba.wow.launcher.PageSchedule;
import com.alibaba.wow.launcher.R;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.util.LaunchLog;
import com.alibaba.wow.launcher.util.LaunchUt;

/**
 * Welcome Activity.
 */
@Route(path = "/launcher/welcome")
public class WelcomeActivity extends AppCompatActivity {

  private static final String TAG = "WelcomeActivity";
  /**
   * At zero delay the launch is still queued through MainTaskHandler rather than run inside
   * onCreate or onReceive.
   */
  private static final int DELAY_MILLIS = 0;
  /**
   * This is non-null only while registered; it is reset to null on unregister so a second
   * unregister is skipped.
   */
  private BroadcastReceiver privacyReceiver;

  @Override
  @SuppressLint("SourceLockedOrientationActivity")
  protected void onCreate(Bundle savedInstanceState) {

    LaunchUt.markLaunchStep(6, "welcome activity created");
    StatusBarUtil.setLightStatusBar(getWindow(), true);
    StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ECF3FD"));

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);

    checkPrivacy();

  }

  private void checkPrivacy() {
    if (!PrivacyManager.hasAgreedPrivacy()) {
      LaunchUt.markLaunchStep(-2, "privacy not agreed, page schedule delayed");
      registerCountdownReceiver();
    } else {
      postLaunch();
    }
  }

  private void postLaunch() {
    MainTaskHandler.postDelayed(this::launchPageSchedule, DELAY_MILLIS);
  }

  private void launchPageSchedule() {
    LaunchLog.debug(TAG, "privacy agreed! start page schedule");
    // Unregistering here means a later repeat of the broadcast cannot trigger a second schedule
    // after this one.
    unregisterCountdownReceiver();
    PageSchedule.schedulePageLaunch(this);
    LaunchUt.reportAppStatus("app_launch");
    // Finishing right after routing leaves only the target page; when PageSchedule chooses to
    // stay, the page under this one shows.
    finish();
  }

  @SuppressLint({"UnspecifiedRegisterReceiverFlag"})
  private void registerCountdownReceiver() {
    privacyReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The action is checked again even though the filter already matches only this action.
        if ("init_service_delayed".equals(intent.getAction())) {
          LaunchLog.debug(TAG, "privacy agreed! start countdown and start");
          postLaunch();
        }
      }
    };
    // NOT_EXPORTED keeps broadcasts from other apps out; before Android 13, which lacks the flag, a
    // signature permission that only this app holds does (the manifest declares it).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(privacyReceiver, new IntentFilter("init_service_delayed"), Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(privacyReceiver, new IntentFilter("init_service_delayed"),
          getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }
  }

  /**
   * This can be reached from both launchPageSchedule and onDestroy. Null-checking and clearing the
   * field keeps the unregister to one call, since unregistering an unknown receiver throws
   * IllegalArgumentException.
   */
  private synchronized void unregisterCountdownReceiver() {
    if (privacyReceiver != null) {
      unregisterReceiver(privacyReceiver);
      privacyReceiver = null;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterCountdownReceiver();
  }

}

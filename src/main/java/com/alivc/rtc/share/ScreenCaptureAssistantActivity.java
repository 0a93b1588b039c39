package com.alivc.rtc.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened from the screen-share notification: brings the app back to the front and closes. */
public class ScreenCaptureAssistantActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        }
        finish();
    }
}

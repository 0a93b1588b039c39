/*
 * Runs a camera permission request through the Permission builder with a camera intercept, and
 * records every callback as text in one shared buffer. One test needs an activity. Cancelling the
 * explanation dialog gives a denial, and confirming it starts the system permission request. The
 * other test uses the application context, which gives an error until the permission is granted;
 * after that it succeeds at once and no dialog appears. Each request idles the main looper so that
 * posted work has run before anything is checked.
 */
package com.alibaba.wow.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.wow.permission.api.PermissionCallback;
import com.alibaba.wow.permission.intercept.impl.PermissionCameraInterceptImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A permission request with its explain-before-ask dialog, as the Mega permission ability makes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class PermissionTest {

    /**
     * Each callback appends fixed text, so a test checks the whole sequence with one string
     * comparison. It is only cleared where a test calls setLength(0).
     */
    private final StringBuilder heard = new StringBuilder();
    private final PermissionCallback listener = new PermissionCallback() {
        public void onSuccess() { heard.append("ok"); }
        public void onDenied(List<String> denied, Context c) { heard.append("denied ").append(denied); }
        public void onError(int code) { heard.append("error ").append(code); }
    };

    private void request(Context context) {
        Permission.with(context).request(Manifest.permission.CAMERA)
                .intercept(new PermissionCameraInterceptImpl()).setListener(listener).start();
        // The explanation dialog is posted rather than shown inline; without this idle,
        // getLatestDialog would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void explanationThenSystemRequestOrDenialOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        request(activity);
        // Cancel, as with the back key, rather than pressing a dialog button; the expected denial
        // lists exactly the one requested permission.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied [" + Manifest.permission.CAMERA + "]", heard.toString());
        // The buffer still holds the earlier denial, so this half checks only the activity that is
        // started.
        request(activity);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(2)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the intent action the framework uses for a runtime permission request, so the
        // system dialog was asked for.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void grantedAnswersAtOnceAndNoActivityIsAnError() {
        // An application context is not an activity, so the request ends in ERROR_NO_ACTIVITY.
        request(RuntimeEnvironment.getApplication());
        assertEquals("error " + Permission.ERROR_NO_ACTIVITY, heard.toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Cleared so that "ok" is compared alone, without the earlier error text.
        heard.setLength(0);
        request(RuntimeEnvironment.getApplication());
        assertEquals("ok", heard.toString());
        // Neither request in this test created an explanation dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

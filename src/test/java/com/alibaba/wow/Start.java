package com.alibaba.wow;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wow.launcher.activity.WelcomeActivity;
import com.uc.account.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The program's start on Robolectric (run by StartMain, or `mvn test -Dtest=Start`): the manifest's
 * Application, then the launcher activity, then each screen it opens, printing each with its texts. The account
 * server's stand-in runs beside it (its SMS codes are printed), and the setting account.access_url points the account
 * SDK at it, so that the program can sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's id, as Android gives every app one (Robolectric leaves it unset)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f8e3c21a9b04d76");
        System.out.println("START application=" + app.getClass().getName());
        System.out.println("START account-server=" + startAccountServer(app).url());
        startProviders(app);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        print(controller.get());
        Intent next;
        for (int i = 0; i < 5 && (next = shadowOf(app).getNextStartedActivity()) != null; i++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(getMainLooper()).idle();
            print(activity);
        }
    }

    /** Starts the account server's stand-in on this machine and points the account SDK's access URL at it. */
    public static AccountServer startAccountServer(Application app) throws java.io.IOException {
        AccountServer server = AccountServer.start(app);
        System.setProperty("account.access_url", server.url());
        return server;
    }

    /** Android creates the manifest's content providers as the process starts; Robolectric only on first use. */
    public static void startProviders(Application app) throws Exception {
        for (ProviderInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("START screen=" + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : "") + " texts=[" + texts + "]");
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (texts.length() > 0) texts.append(" | ");
            texts.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

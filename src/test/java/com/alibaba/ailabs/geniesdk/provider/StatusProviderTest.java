/*
 * Exercises StatusProvider through Robolectric-registered instances. Account data written to files
 * comes back as extras of a user_data query, and the selection string picks what that table
 * answers. A GenieApi query answers once the launch task has started the voice core, and getType
 * rejects an unknown path. The tests share only the BASE prefix.
 */
package com.alibaba.ailabs.geniesdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.ailabs.tg.agismaster.agis.UserDataFileUtils; // writes the files the provider reads
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.AGUITask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The genie status provider's user table, read by other apps through the content resolver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusProviderTest {

    /**
     * Every URI below is this prefix plus a table name, so a change to AUTHORITY moves all of them
     * together.
     */
    private static final String BASE = "content://" + StatusProvider.AUTHORITY + "/";

    @Test
    public void userTableGivesTheStoredAccount() {
        Application app = RuntimeEnvironment.getApplication();
        StatusProvider provider = Robolectric.setupContentProvider(StatusProvider.class, StatusProvider.AUTHORITY);
        // Activation and user data go to files through the agis UserDataFileUtils before any
        // query, so the provider has something to read.
        UserDataFileUtils.getinstace().writeActivateData(app, "{\"userId\":\"u1\",\"uuid\":\"d1\",\"userType\":2}");
        UserDataFileUtils.getinstace().writeUserData(app, "{\"nickname\":\"nick\",\"mobile\":\"null\"}");
        // The QR code is set through a different class of the same name, the one in the geniesdk
        // util package.
        com.alibaba.ailabs.geniesdk.util.UserDataFileUtils.getinstace().setQrcode("qr://1");

        // The provider answers with its values in the cursor's extras, not in rows.
        Bundle user = app.getContentResolver().query(Uri.parse(BASE + "user_data"), null, null, null, null).getExtras();
        assertEquals("u1", user.getString("userid_key"));
        assertEquals("d1", user.getString("uuid_key"));
        assertEquals(2, user.getInt("userType"));
        assertEquals("nick", user.getString("nick_name_key"));
        assertEquals("", user.getString("mobile_key")); // "null" is not stored
        // The selection "QRCODE" makes the same table answer with the QR code instead.
        Cursor qr = provider.query(Uri.parse(BASE + "user_data"), null, "QRCODE", null, null);
        assertEquals("qr://1", qr.getExtras().getString("qrcode"));
        // other selections answer with no extras, the media table with no cursor
        assertEquals(0, provider.query(Uri.parse(BASE + "user_data"), null, "x", null, null).getExtras().size());
        assertNull(provider.query(Uri.parse(BASE + "media"), null, null, null, null));
    }

    @Test
    public void genieApiAnswersOnceTheLaunchStartedTheVoiceCore() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new AGUITask().start(app); // reads the product's biz type and group from the manifest
        StatusProvider provider = Robolectric.setupContentProvider(StatusProvider.class, StatusProvider.AUTHORITY);
        // This table takes a JSON request, here method 2, in the selection argument rather than in
        // the URI.
        Bundle shown = provider.query(Uri.parse(BASE + "GenieApi"), null, "{\"method\":2}", null, null).getExtras();
        assertTrue(shown.getBoolean("ret"));
        assertFalse(shown.getBoolean("data")); // the assistant's UI is not showing
    }

    /**
     * getType runs on a bare instance with no setup, and an unregistered path must throw rather
     * than return null.
     */
    @Test(expected = IllegalArgumentException.class)
    public void unknownUriHasNoType() {
        new StatusProvider().getType(Uri.parse(BASE + "other"));
    }
}

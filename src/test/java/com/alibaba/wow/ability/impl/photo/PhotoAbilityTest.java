/*
 * Runs the photo ability's saveToAlbum and takeFromCamera through the Mega service after the app's
 * startup steps. A 4 by 4 PNG is sent as a data URL next to an ftp source, and then the insert the
 * ability made into the media store is checked. An empty source list and a camera call without
 * permission are checked last.
 */
package com.alibaba.wow.ability.impl.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;
import com.taobao.aranger.ARanger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

/** The "photo" Mega ability: a page saves pictures to the phone's album, or takes one with the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoAbilityTest {

    private static String photo(String api, JSONObject params) throws Exception {
        final WowServiceResponse[] got = new WowServiceResponse[1];
        new MegaServiceImpl().callMegaAbility("photo", api, params, r -> got[0] = r);
        // Waits up to 60 rounds of 50 ms, about 3 s. Unlike the other helpers, this one returns
        // null when no answer came.
        for (int i = 0; i < 60 && got[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        return got[0] == null ? null : got[0].getResult().toJSONString();
    }

    @Test
    public void picturesAreSavedAndTheCameraNeedsItsPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        InitAbilityKit.initAbility(app, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 text on one line, so the data URL contains no line breaks.
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        String saved = photo("saveToAlbum", new JSONObject().put("sources", new JSONArray().put(dataUrl).put("ftp://x/y.png")));
        // The answer maps a failed source's index to its error text; here index 1 is the ftp
        // entry.
        assertTrue(saved, saved.contains("{\"1\":\"非法数据\"}")); // only data and https sources are taken
        // the picture goes into the album (writing its bytes needs a media provider, which this JVM lacks)
        ContentValues inserted = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The stored MIME type is image/jpeg even though the source was a PNG.
        assertEquals("image/jpeg", inserted.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures", inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(photo("saveToAlbum", new JSONObject().put("sources", new JSONArray())).contains("USER_CANCELED"));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The activity is set up only at this point; the album calls above were answered without
        // one.
        assertTrue(photo("takeFromCamera", new JSONObject()).contains("NO_PERMISSION"));
        screen.pause().stop().destroy();
    }
}

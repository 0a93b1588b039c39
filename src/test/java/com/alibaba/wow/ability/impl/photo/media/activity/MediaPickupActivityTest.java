package com.alibaba.wow.ability.impl.photo.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.oneservice.core.OneServiceInitializer;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.router.RouterServiceInitializer;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The Mega "photo" ability's takeFromPhotoLibrary: the in-app picker opens, and the picked photo is answered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickupActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        RouterServiceInitializer.init(app);
        OneServiceInitializer.autoRegister(app);
        InitAbilityKit.initAbility(app, null);
    }

    private static WowServiceResponse[] pick() throws Exception {
        WowServiceResponse[] got = new WowServiceResponse[1];
        new MegaServiceImpl().callMegaAbility("photo", "takeFromPhotoLibrary",
                new JSONObject().put("mediaType", "photo").put("count", 1), r -> got[0] = r);
        ShadowLooper.idleMainLooper();
        return got;
    }

    private static String await(WowServiceResponse[] got) throws Exception {
        for (int i = 0; i < 60 && got[0] == null; i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();
        return got[0].getResult().toJSONString();
    }

    @Test
    public void pickedPhotoIsAnswered() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup(); // the Mega page
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WowServiceResponse[] got = pick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPickupActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MediaPickupActivity> picker = Robolectric.buildActivity(MediaPickupActivity.class, next).setup();
        File photo = new File(app.getCacheDir(), "p.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        AlbumFile file = new AlbumFile();
        file.setPath(photo.getPath());
        picker.get().onSelectComplete(Collections.singletonList(file)); // the user picks it in the grid
        JSONObject result = new JSONObject(await(got));
        assertEquals("onCompleted", result.getString("type"));
        JSONObject media = result.getJSONObject("data").getJSONArray("mediaFiles").getJSONObject(0);
        assertEquals("image 40x30", media.getString("mediaType") + " " + media.getString("width") + "x" + media.getString("height"));
        assertTrue(new File(media.getString("localPath")).length() > 0); // a copy within the size limit
        picker.pause().stop().destroy();
        page.pause().stop().destroy(); // WowApp counts started pages
    }

    @Test
    public void libraryNeedsStoragePermission() throws Exception {
        String result = await(pick());
        assertTrue(result, result.contains("NO_PERMISSION"));
    }
}

/*
 * Covers the in-app media picker behind the photo ability. One test starts takeFromPhotoLibrary
 * from a page, builds the picker from the intent it started, feeds it a generated JPEG and reads
 * the answer. Another shows the call fails without storage permission. The third serves two videos
 * through a fake media store and checks that only the one under the size limit is returned.
 */
package com.alibaba.wow.ability.impl.photo.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wow.ability.impl.R;
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile;
import com.alibaba.wow.ability.impl.photo.media.utils.Album;
import com.alibaba.wow.ability.impl.photo.media.wrapper.WrapperAction;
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
import java.io.RandomAccessFile;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The Mega "photo" ability's takeFromPhotoLibrary: the in-app picker opens, and the picked photo is answered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickupActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts with the app, router, OneService plugins and
     * abilities set up.
     */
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
        // One idle lets the ability start the picker activity. The holder is returned at once,
        // because the answer only comes after a selection.
        ShadowLooper.idleMainLooper();
        return got;
    }

    private static String await(WowServiceResponse[] got) throws Exception {
        // The sleep sits in the loop's update clause, so each round idles first. The wait gives up
        // after 60 rounds, about 3 s.
        for (int i = 0; i < 60 && got[0] == null; i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();
        return got[0].getResult().toJSONString();
    }

    @Test
    public void pickedPhotoIsAnswered() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup(); // the Mega page
        // The permission is granted before the call, so the picker opens instead of the call
        // answering NO_PERMISSION.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WowServiceResponse[] got = pick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPickupActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not launch started activities, so the picker is built from the recorded
        // intent to receive its extras.
        ActivityController<MediaPickupActivity> picker = Robolectric.buildActivity(MediaPickupActivity.class, next).setup();
        File photo = new File(app.getCacheDir(), "p.jpg");
        // The JVM's ImageIO writes a real 40 by 30 JPEG, which the answer's width and height must
        // match.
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
        // No page activity is set up and no storage permission is granted in this test.
        String result = await(pick());
        assertTrue(result, result.contains("NO_PERMISSION"));
    }

    /** The phone's media store with the videos at PATHS, in that order. */
    public static class Videos extends ContentProvider {
        /**
         * Static so the test can fill the paths before Robolectric creates the provider. The two
         * slots give a two-row store.
         */
        static final String[] PATHS = new String[2];
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row values are positional and must follow the column order of the projection the
            // picker asks for. The value taken from the file is its real length on disk.
            for (String p : PATHS) cursor.addRow(new Object[]{p, "Camera", "video/mp4", 1L, 0f, 0f, new File(p).length(), 1000L});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private String video(String name, long bytes) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // setLength sizes the file without writing any content, giving exactly the requested
        // length.
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) { f.setLength(bytes); }
        return file.getPath();
    }

    @Test
    public void aVideoOverTheSizeLimitIsNotPicked() throws Exception {
        // 2 << 20 is 2,097,152 bytes (2 MB), which is over the 1 MB limit; the small file is 1000
        // bytes.
        Videos.PATHS[0] = video("big.mp4", 2 << 20);
        Videos.PATHS[1] = video("small.mp4", 1000);
        // Registers Videos under the media store authority, so the picker's queries read these two
        // rows.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        JSONArray[] got = {null};
        Album.newImageChoice(page.get()).create().withVideoSizeLimit(1).withFunction(1).withCount(3)
                .withResultAction(new WrapperAction<JSONArray>() {
                    public void onResult(JSONArray result) { got[0] = result; }
                }).start(); // videos only, up to 1 MB
        ActivityController<MediaPickupActivity> picker =
                Robolectric.buildActivity(MediaPickupActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView grid = null;
        // Finds the grid again each round until it has laid out at least two children, one per
        // video, within about 3 s.
        for (int i = 0; i < 60 && (grid == null || grid.getChildCount() < 2); i++, Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            grid = picker.get().findViewById(R.id.recycler_view);
        }
        grid.getChildAt(0).performClick(); // the 2 MB video
        for (int i = 0; i < 40 && got[0] == null; i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();
        // The big video gives no result, so the wait above runs out and the small one is clicked.
        // Had the big one been answered, the check against PATHS[1] below would not hold.
        if (got[0] == null) grid.getChildAt(1).performClick(); // the small one
        for (int i = 0; i < 60 && got[0] == null; i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();
        assertEquals(Videos.PATHS[1], got[0].getJSONObject(0).getString("localPath"));
        picker.pause().stop().destroy();
        page.pause().stop().destroy();
    }
}

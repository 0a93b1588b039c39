/*
 * Calls the AlbumGroup plugin through PluginCall after the launch tasks that set up OneService
 * have run. generateWaterMark is given a black 64x48 JPEG, and its output is checked by size and
 * by sampled pixels. copyExifInfo is checked for a copied EXIF field, a DateTime built from the
 * passed timestamp, and its answer when the destination does not exist.
 */
package com.alibaba.wow.media.editor.watermark;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.ExifInterface;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The Flutter album's AlbumGroup watermark calls: a photo is stamped in the chosen style; a stamped copy gets the
 * original's EXIF and the shot's time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaterMarkPluginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Capture time in epoch milliseconds, passed as the timestamp of both plugin calls.
     */
    private static final long SHOT = 1735700000000L;

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // OneServiceTask comes last, after the router; the plugin calls below go through the
        // OneService setup it starts.
        new OneServiceTask().start(app);
    }

    /**
     * Writes a 64x48 JPEG to the cache directory; a fresh BufferedImage is zero-filled, so the
     * picture is black.
     */
    private File jpeg(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /**
     * The plugin takes its arguments as a list, so the one JSON object is wrapped as its only
     * element; the raw answer string is returned.
     */
    private static String album(String method, JSONObject params) throws Exception {
        return call("AlbumGroup", method, Collections.singletonList(params));
    }

    private static String dateOf(File f) throws Exception {
        String d = null;
        // Re-reads DateTime up to 40 times with 50 ms between tries, about 2 s, since the tag may
        // be written after the call returns; returns null if it never appears.
        for (int i = 0; i < 40 && d == null; i++, Thread.sleep(50)) d = new ExifInterface(f.getPath()).getAttribute("DateTime");
        return d;
    }

    @Test
    public void photoIsStampedWithTheChosenStyle() throws Exception {
        File src = jpeg("photo.jpg"); // a black 64x48 shot
        File dest = new File(app.getCacheDir(), "photo_mark.jpg");
        JSONObject p = new JSONObject().put("srcPath", src.getPath()).put("destPath", dest.getPath()).put("timestamp", SHOT)
                .put("hybridRaw", false).put("isVideo", false).put("pictureWatermarkStyle", "standard");
        assertEquals("{\"success\":true}", album("generateWaterMark", p));
        BufferedImage marked = ImageIO.read(dest);
        // the photo on top, the style's white strip with the brand and the time below it
        assertEquals(64, marked.getWidth());
        org.junit.Assert.assertTrue(marked.getHeight() > 48);
        // Comparing the masked RGB as one number mostly tests the red byte: below 0x202020 reads
        // as near-black at (1,1), inside the photo.
        org.junit.Assert.assertTrue((marked.getRGB(1, 1) & 0xffffff) < 0x202020);
        // A pixel near the bottom-right corner, inside the strip, that compares above 0xe0e0e0 the
        // same way reads as near-white.
        org.junit.Assert.assertTrue((marked.getRGB(62, marked.getHeight() - 1) & 0xffffff) > 0xe0e0e0);
    }

    @Test
    public void exifIsCopiedOnlyBetweenExistingFiles() throws Exception {
        File src = jpeg("a.jpg");
        ExifInterface exif = new ExifInterface(src.getPath());
        exif.setAttribute("Make", "Glasses");
        exif.setAttribute("FNumber", "2.2");
        // Make and FNumber are saved into the source so there is EXIF to copy.
        exif.saveAttributes();
        File dest = jpeg("b.jpg");
        JSONObject p = new JSONObject().put("srcPath", src.getPath()).put("destPath", dest.getPath()).put("timestamp", SHOT);
        assertEquals("{\"success\":true}", album("copyExifInfo", p));
        // The expected DateTime is the timestamp formatted in EXIF's yyyy:MM:dd HH:mm:ss form, in
        // the default locale and time zone.
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()).format(new Date(SHOT)), dateOf(dest));
        assertEquals("2.2", new ExifInterface(dest.getPath()).getAttribute("FNumber"));
        // A destination path that does not exist makes the call answer -1 instead of the success
        // JSON; p is reused with only destPath changed.
        assertEquals("-1", album("copyExifInfo", p.put("destPath", "/no/such.jpg")));
    }
}

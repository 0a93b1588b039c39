package com.alibaba.ailabs.tg.agismaster.agis.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** A frame animation plays from image files; each draw of the view asks the loader for the next frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFrameUtilTest {

    @Test
    public void loopOfOneFrameKeepsPlaying() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageFrameView view = new ImageFrameView(app);
        ImageFrameUtil util = new ImageFrameUtil(app);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        util.start(view, ImageFrameUtil.LOAD_TYPE_BITMAP_FROM_ABSOLUTE, paths, true);
        Looper loader = util.getLoaderHandler().getLooper();
        shadowOf(loader).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            view.draw(canvas);
            ShadowSystemClock.advanceBy(Duration.ofMillis(view.getDuration()));
            shadowOf(loader).idle();
        }
        assertTrue(loader.getThread().isAlive());
        util.quit();
    }
}

/*
 * Plays ImageFrameUtil frame animations into an ImageFrameView from PNG files in the cache
 * directory. The util decodes frames on its own loader looper, which the tests idle by hand. Each
 * draw of the view, followed by a clock advance of the view's frame duration, moves playback to
 * the next frame. One test checks that a one-frame list keeps the loader thread alive over three
 * rounds. The other checks that restarting with a shorter list shows its frames in order.
 */
package com.alibaba.ailabs.tg.agismaster.agis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A frame animation plays from image files; each draw of the view asks the loader for the next frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFrameUtilTest {

    @Test
    public void loopOfOneFrameKeepsPlaying() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pixel content is never read in this test, so a blank bitmap is written.
        File png = new File(app.getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageFrameView view = new ImageFrameView(app);
        ImageFrameUtil util = new ImageFrameUtil(app);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        util.start(view, ImageFrameUtil.LOAD_TYPE_BITMAP_FROM_ABSOLUTE, paths, true);
        // The loader's looper is separate from the main one, so it must be idled explicitly after
        // each step.
        Looper loader = util.getLoaderHandler().getLooper();
        // Runs the first decode before any draw.
        shadowOf(loader).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            view.draw(canvas);
            // Advancing the system clock by exactly the view's duration makes the next frame due;
            // idling the loader then performs the load the draw asked for.
            ShadowSystemClock.advanceBy(Duration.ofMillis(view.getDuration()));
            shadowOf(loader).idle();
        }
        // The thread still runs after three rounds through one frame, so replaying the only frame
        // did not end the loader.
        assertTrue(loader.getThread().isAlive());
        // Ends the loader once the check has passed.
        util.quit();
    }

    /**
     * Writes a 4 by 4 PNG of one solid colour and returns its path, so pixel (0, 0) identifies the
     * frame.
     */
    private static String png(Application app, String name, int color) throws Exception {
        File png = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getPath();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes into a reused bitmap as a device does
    public void shortListAfterPlaybackShowsEachOfItsFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String red = png(app, "red.png", Color.RED);
        String green = png(app, "green.png", Color.GREEN);
        String blue = png(app, "blue.png", Color.BLUE);
        List<Bitmap> shown = new ArrayList<>();
        // Records every bitmap handed to the view before passing it on.
        ImageFrameView view = new ImageFrameView(app) {
            @Override
            public synchronized void setBitmap(Bitmap bitmap, boolean isLastImage) {
                shown.add(bitmap);
                super.setBitmap(bitmap, isLastImage);
            }
        };
        ImageFrameUtil util = new ImageFrameUtil(app);
        Looper loader = util.getLoaderHandler().getLooper();
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // First run over three frames, played through once before the restart.
        util.start(view, ImageFrameUtil.LOAD_TYPE_BITMAP_FROM_ABSOLUTE, new ArrayList<>(Arrays.asList(red, green, blue)), true);
        shadowOf(loader).idle();
        for (int i = 0; i < 3; i++) {
            view.draw(canvas);
            ShadowSystemClock.advanceBy(Duration.ofMillis(view.getDuration()));
            shadowOf(loader).idle();
        }

        // Restarts the same util and view with a two-frame list.
        util.start(view, ImageFrameUtil.LOAD_TYPE_BITMAP_FROM_ABSOLUTE, new ArrayList<>(Arrays.asList(red, green)), true);
        shadowOf(loader).idle();
        // The bitmap loaded by the restart, before any draw.
        Bitmap first = shown.get(shown.size() - 1);
        view.draw(canvas);
        ShadowSystemClock.advanceBy(Duration.ofMillis(view.getDuration()));
        shadowOf(loader).idle();
        // The bitmap shown after one more frame period.
        Bitmap second = shown.get(shown.size() - 1);
        // Pixels are read only now, after both frames were shown; if both entries were the same
        // reused bitmap, they would read the same colour and one of these checks would fail.
        assertEquals(Color.RED, first.getPixel(0, 0));
        assertEquals(Color.GREEN, second.getPixel(0, 0));
        util.quit();
    }
}

/*
 * Drives the image crop page end to end under Robolectric. Each test routes to the crop page with
 * a generated 1200x900 JPEG and lets the page settle. It then picks an aspect ratio from the list,
 * taps the top bar's Complete action and presses a button in the save mode dialog. Finally it
 * checks the written file's pixel size, whether the page is finishing, and the latest toast. Every
 * page opened goes into a shared list so the teardown can run each one through pause, stop and
 * destroy.
 */
package com.alibaba.wow.media.editor.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonui.button.WowSmartButton;
import com.alibaba.wow.commonui.topbar.TopBar;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.media.editor.R;
import com.alibaba.wow.media.editor.ui.MediaEditorActivity;
import com.alibaba.wow.router.ORouter;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The crop page as the Flutter album opens it (its route, with the photo's paths): a ratio, Complete, then a save
 * mode in the dialog (each of its words shown) writes the crop and closes the page; without a photo path nothing is
 * cropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropActivityTest {
    /**
     * Robolectric's application; every file these tests write lives under its files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;
    private File saveAs;
    /**
     * Every page controller opened by open(), in opening order, so stop() can tear each one down
     * even when an assertion fails partway through a test.
     */
    private final List<ActivityController<MediaEditorActivity>> pages = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Base app, storage, IPC and router are started in this order before any navigation,
        // because open() relies on ORouter to resolve the crop route.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        photo = new File(app.getFilesDir(), "photo.jpg");
        // A new BufferedImage is all zeros, so this writes a black 1200x900 JPEG; the crop sizes
        // asserted below are derived from these dimensions.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Only a path: the file is not created here, so its existence afterwards shows that the
        // page wrote it.
        saveAs = new File(app.getFilesDir(), "photo_crop.jpg");
    }

    @After
    public void stop() {
        for (ActivityController<MediaEditorActivity> page : pages) page.pause().stop().destroy(); // WowApp counts started pages
    }

    /**
     * Each of the 20 rounds runs main-looper tasks due within 50 ms of shadow time and then sleeps
     * 30 ms of real time. Work finishing on other threads can then post back and be run in a later
     * round, about 600 ms of wall time in all.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    /**
     * Builds the crop route with the save-as and original paths and navigates. It then picks up
     * the intent the router started and creates, starts and resumes that activity with setup().
     */
    private MediaEditorActivity open(String photoPath) throws Exception {
        Uri.Builder url = Uri.parse("wowai://media_editor/crop_activity").buildUpon().appendQueryParameter("media_type", "image")
                .appendQueryParameter("media_save_as_path", saveAs.getPath())
                .appendQueryParameter("media_save_original_path", photo.getPath());
        // A null photoPath leaves out media_path, which the last test uses to open the page with
        // no photo.
        if (photoPath != null) url.appendQueryParameter("media_path", photoPath);
        ORouter.with(app).navigate(url.build().toString());
        // Runs the navigation posted to the main looper so getNextStartedActivity has the crop
        // intent to return.
        ShadowLooper.idleMainLooper();
        pages.add(Robolectric.buildActivity(MediaEditorActivity.class, shadowOf(app).getNextStartedActivity()).setup());
        settle();
        // The controller just added is the last one in the list.
        return pages.get(pages.size() - 1).get();
    }

    /** Picks the ratio, taps Complete, then the dialog's button. */
    private void crop(MediaEditorActivity page, String ratio, int modeButton) throws Exception {
        // Only items currently laid out are children of the RecyclerView, so the ratio must be
        // among the visible ones; if no label matches, nothing is clicked and the page keeps its
        // current ratio.
        RecyclerView ratios = page.findViewById(R.id.crop_aspect_ratio_rv);
        for (int i = 0; i < ratios.getChildCount(); i++) {
            View item = ratios.getChildAt(i);
            if (ratio.contentEquals(((TextView) item.findViewById(R.id.crop_aspect_ratio_item_tv)).getText())) item.performClick();
        }
        settle();
        ((TopBar) page.findViewById(R.id.media_crop_top_bar)).getRightVisibleView(0).performClick();
        settle();
        // findFragmentByTag gives null if Complete did not show the dialog, and the cast chain
        // then throws, failing the test here.
        Dialog dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("save_mode_dialog")).requireDialog();
        // each word of the dialog shows within its window
        TextView[] texts = {dialog.findViewById(R.id.save_mode_dialog_title), dialog.findViewById(R.id.save_mode_dialog_tip),
                ((WowSmartButton) dialog.findViewById(R.id.save_mode_dialog_over_write_btn)).getTextView(),
                ((WowSmartButton) dialog.findViewById(R.id.save_mode_dialog_save_as_btn)).getTextView()};
        String[] words = {"Save the cropped picture", app.getString(R.string.media_editor_save_mode_tip), "Replace original", "Save as new"};
        // Each text must equal its expected word and lie horizontally inside the dialog's decor
        // view: left edge at or past 0, right edge no further than the decor width, and a width of
        // 0 also fails; the failure message carries the word and its width.
        for (int i = 0; i < texts.length; i++) {
            int[] at = new int[2];
            texts[i].getLocationInWindow(at);
            assertEquals(words[i], texts[i].getText().toString());
            assertTrue(words[i] + " " + texts[i].getWidth(), texts[i].getWidth() > 0 && at[0] >= 0
                    && at[0] + texts[i].getWidth() <= dialog.getWindow().getDecorView().getWidth());
        }
        // The mode button is looked up in the dialog by the id the caller passes.
        dialog.findViewById(modeButton).performClick();
        settle();
    }

    /**
     * Reads the file back and formats its size as WIDTHxHEIGHT for comparison.
     */
    private static String size(File f) throws Exception {
        BufferedImage image = ImageIO.read(f);
        return image.getWidth() + "x" + image.getHeight();
    }

    @Test
    public void ratioAndSaveModeWriteTheCrop() throws Exception {
        MediaEditorActivity page = open(photo.getPath());
        crop(page, "9:16", R.id.save_mode_dialog_save_as_btn);
        // With the 900 px height kept, 9:16 gives a width of 900 × 9 / 16 = 506.25, stored as 506;
        // saving as a new file leaves the original at 1200x900.
        assertEquals("506x900", size(saveAs));
        assertEquals("1200x900", size(photo));
        assertTrue(page.isFinishing());

        page = open(photo.getPath());
        // The second page opens on the unchanged 1200x900 original; 3:4 gives 900 × 3 / 4 = 675
        // wide, and overwrite writes that onto the photo itself.
        crop(page, "3:4", R.id.save_mode_dialog_over_write_btn);
        assertEquals("675x900", size(photo));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCropThatCannotBeWrittenIsReported() throws Exception {
        saveAs = new File(app.getFilesDir(), "gone/photo_crop.jpg"); // its folder was removed
        MediaEditorActivity page = open(photo.getPath());
        crop(page, "9:16", R.id.save_mode_dialog_save_as_btn);
        // When the write fails, the page stays open and reports the failure in a toast whose
        // message view is tvMessage.
        assertFalse(page.isFinishing());
        assertEquals(app.getString(R.string.image_crop_error), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.alibaba.wow.baseutil.R.id.tvMessage)).getText().toString());
    }

    @Test
    public void withoutPhotoPathNothingIsCropped() throws Exception {
        MediaEditorActivity page = open(null);
        crop(page, "9:16", R.id.save_mode_dialog_save_as_btn);
        // With no photo path, the page shows the too-small toast, writes no file and stays open.
        assertFalse(saveAs.exists());
        assertFalse(page.isFinishing());
        assertEquals(app.getString(R.string.crop_rect_too_small), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.alibaba.wow.baseutil.R.id.tvMessage)).getText().toString());
    }
}

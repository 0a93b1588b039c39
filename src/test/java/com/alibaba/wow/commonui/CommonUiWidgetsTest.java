/*
 * Puts the shared widgets on a real AppCompat screen and checks that they are laid out, labelled
 * and answer taps. setUp builds the activity with a no-action-bar AppCompat theme set before
 * setup, and tearDown walks it through pause, stop and destroy. assertShown is the common check:
 * the view is visible and has size, and its label has width, fits inside the view and contains the
 * expected text. The tests cover the phone-used bottom sheet (shown, tapped, recreated), a message
 * dialog that ignores back, the no-network state layout and the top bar's back arrow.
 */
package com.alibaba.wow.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonui.button.WowSmartButton;
import com.alibaba.wow.commonui.dialog.MessageDialog;
import com.alibaba.wow.commonui.status.WowAbnormalStatusLayout;
import com.alibaba.wow.commonui.status.WowAbnormalStatusType;
import com.alibaba.wow.commonui.topbar.TopBar;
import com.alibaba.wow.login.ui.dialog.PhoneUsedDialog;
import com.alibaba.wow.login.utils.PhoneUtils;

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

/** The shared widgets: the bottom sheet's buttons and the top bar's back arrow show and answer taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUiWidgetsTest {

    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity screen;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the built but not yet created activity, because AppCompat widgets
        // need an AppCompat theme when their views inflate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        screen = controller.setup().get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // WowApp counts started pages
    }

    private static void assertShown(View view, String text) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        // A WowSmartButton keeps its words in an inner TextView; any other view passed here must
        // itself be a TextView, or the cast fails.
        TextView label = view instanceof WowSmartButton ? ((WowSmartButton) view).getTextView() : (TextView) view;
        assertTrue(label.getWidth() > 0 && label.getWidth() <= view.getWidth()); // the word shows and fits its button
        assertTrue(label.getText().toString(), label.getText().toString().contains(text));
    }

    @Test
    public void phoneUsedSheetShowsItsButtonsAndRunsTheChosenOne() {
        // A one-slot array lets the lambda set a flag the test reads afterwards; the lambda
        // returns Unit because the callback is a Kotlin function.
        boolean[] confirmed = new boolean[1];
        PhoneUsedDialog dialog = new PhoneUsedDialog(() -> { confirmed[0] = true; return kotlin.Unit.INSTANCE; }, "13812345678");
        dialog.show(screen.getSupportFragmentManager(), "phoneUsed");
        // Idling commits the fragment transaction, so the sheet's view exists before it is read.
        ShadowLooper.idleMainLooper();
        View sheet = dialog.requireView();
        // The expected text is masked by the same PhoneUtils helper, so the check does not depend
        // on the mask's exact form.
        assertShown(sheet.findViewById(R.id.simple_dialog_control_primary), PhoneUtils.INSTANCE.maskPhoneNumber("13812345678"));
        // The plain secondary button stays hidden; this sheet's second choice is secondary2.
        assertEquals(View.GONE, sheet.findViewById(R.id.simple_dialog_control_secondary).getVisibility());
        View secondary2 = sheet.findViewById(R.id.simple_dialog_control_secondary2);
        assertShown(secondary2, screen.getString(com.alibaba.wow.login.R.string.phone_used_dialog_secondary));
        assertTrue(sheet.findViewById(R.id.simple_dialog_content_tv).getHeight() > 0);
        // The tap must both run the confirm callback and dismiss the sheet, which leaves the
        // fragment no longer added.
        secondary2.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void phoneUsedSheetKeepsItsNumberWhenThePageIsRecreated() {
        new PhoneUsedDialog(() -> kotlin.Unit.INSTANCE, "13812345678").show(screen.getSupportFragmentManager(), "phoneUsed");
        ShadowLooper.idleMainLooper();
        // After recreate the framework rebuilds the fragment by itself, so the number has to come
        // back from the fragment's saved state rather than from the constructor argument.
        screen = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // The sheet is found again by its tag on the new activity, since the old instance is gone.
        View sheet = screen.getSupportFragmentManager().findFragmentByTag("phoneUsed").requireView();
        assertShown(sheet.findViewById(R.id.simple_dialog_control_primary), PhoneUtils.INSTANCE.maskPhoneNumber("13812345678"));
    }

    @Test
    public void undismissibleDialogStaysOnBackPress() {
        MessageDialog dialog = new MessageDialog(screen);
        // With dismissible false, the back press below must leave the dialog showing.
        dialog.setDismissible(false);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noNetworkPageShowsRefreshOnAButtonSizedToItsWord() {
        WowAbnormalStatusLayout state = new WowAbnormalStatusLayout(screen);
        screen.setContentView(state);
        state.showState(WowAbnormalStatusType.NO_NETWORK, null, null, null, false, 0);
        ShadowLooper.idleMainLooper();
        // The refresh word sits on the left content button and has to fit inside it.
        assertShown(state.findViewById(R.id.content_button_left), screen.getString(R.string.common_ui_e_refresh));
    }

    @Test
    public void topBarBackArrowLeavesTheScreen() {
        TopBar bar = new TopBar(screen);
        screen.setContentView(bar);
        bar.setTitleText("Settings");
        ShadowLooper.idleMainLooper();
        assertShown(bar.getTitleView(), "Settings");
        View back = bar.getLeftView();
        // The arrow is checked for size, but the tap goes to its parent, whose click is what
        // finishes the screen.
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        ((View) back.getParent()).performClick();
        assertTrue(screen.isFinishing());
    }
}

/*
 * Feeds one full-render frame, a scrollable card at the root holding a text element, to a renderer
 * attached to a plain FrameLayout, then walks the resulting views to find where the text landed.
 */
package com.pelrilia.glasses.ui.render.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.pelrilia.glasses.ui.ral.RALJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A frame from the render core, parsed and drawn by the glasses-side renderer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AGSNativeRendererTest {

    @Test
    public void childOfAScrollableCardGoesIntoItsFlexbox() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(app);
        AGSNativeRenderer renderer = new AGSNativeRenderer(app, root, null);
        assertTrue(renderer.renderFrame(RALJsonParser.parseRenderFrame("{\"frame_type\":\"full_render\",\"commands\":["
                + "{\"operation\":\"create\",\"sys_id\":\"c\",\"parent_id\":\"-1\",\"element_type\":\"card\",\"properties\":{\"scrollable\":\"true\"}},"
                + "{\"operation\":\"create\",\"sys_id\":\"t\",\"parent_id\":\"c\",\"element_type\":\"text\",\"properties\":{\"text\":\"Hi\"}}]}")));
        // The root's first child is a container whose first child is the scrollable card's
        // ScrollView.
        ScrollView card = (ScrollView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        // The ScrollView's first child is the flexbox that lays out the card's children.
        FlexboxLayout content = (FlexboxLayout) card.getChildAt(0);
        assertEquals(1, content.getChildCount());
        // Flexbox layout params show the text view was added through the flexbox, not directly to
        // the ScrollView or the container.
        assertTrue(content.getChildAt(0).getLayoutParams() instanceof FlexboxLayout.LayoutParams);
    }
}

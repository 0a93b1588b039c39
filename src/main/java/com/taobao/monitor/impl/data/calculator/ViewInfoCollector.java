package com.taobao.monitor.impl.data.calculator;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.monitor.impl.data.ViewUtils;

import java.util.List;
import java.util.Set;

/**
 * Walks a view tree and sorts its visible leaves into those that show content (text, images,
 * drawn backgrounds) and those that do not; it also notes whether an input field has focus.
 */
public class ViewInfoCollector {

    private final View rootView;
    private final View focusView;
    private View editView;
    private boolean editFocus;

    public ViewInfoCollector(View rootView, View focusView) {
        this.rootView = rootView;
        this.focusView = focusView;
    }

    /** Fills valid and invalid with the rectangles of the visible leaves under the root. */
    public void collect(List<ViewInfo> valid, List<ViewInfo> invalid) {
        if (rootView != null) {
            collect(rootView, valid, invalid, new java.util.HashSet<Drawable>());
        }
    }

    private void collect(View view, List<ViewInfo> valid, List<ViewInfo> invalid, Set<Drawable> drawables) {
        if (!isVisible(view, focusView)) {
            return;
        }
        if (view instanceof ViewGroup && !isValidContainer((ViewGroup) view)) {
            for (View child : ViewUtils.getChildren((ViewGroup) view)) {
                if (child == null) {
                    break;
                }
                collect(child, valid, invalid, drawables);
            }
            return;
        }
        boolean[] outEditFocus = new boolean[1];
        boolean content = view instanceof ViewGroup
                ? isFullyValidContainer((ViewGroup) view)
                : isValidContent(view, true, drawables, outEditFocus);
        if (outEditFocus[0]) {
            editFocus = true;
            editView = view;
        }
        (content ? valid : invalid).add(ViewInfo.obtainForView(view, focusView));
    }

    /** Drops the reference to the edit view; isEditFocus() still tells the last result. */
    public void release() {
        editView = null;
    }

    public View getEditView() {
        return editView;
    }

    public boolean isEditFocus() {
        return editFocus;
    }

    /** Shown, of non-zero size, not transparent, and at least partly on the screen. */
    public static boolean isVisible(View view, View focusView) {
        if (view == null || view.getVisibility() != View.VISIBLE || view.getAlpha() <= 0f
                || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        View root = focusView != null ? focusView : view.getRootView();
        int[] location = ViewUtils.getRelativeLocation(view, root);
        return location[0] < ViewUtils.screenWidth && location[1] < ViewUtils.screenHeight
                && location[0] + view.getWidth() > 0 && location[1] + view.getHeight() > 0;
    }

    public static boolean isFocusedView(View view, View focusView) {
        return view != null && view == focusView;
    }

    /** Containers that draw their own content, which their child views do not describe. */
    public static boolean isValidContainer(ViewGroup parent) {
        return parent instanceof WebView;
    }

    /** A self-drawing container whose content has fully arrived. */
    public static boolean isFullyValidContainer(ViewGroup parent) {
        return parent instanceof WebView && ((WebView) parent).getProgress() >= 100;
    }

    /**
     * Whether a leaf shows content: text, an image or a background drawn in a colour. With
     * checkDrawable, a drawable already counted (in drawables) does not count again. Sets
     * outEditFocus[0] when the leaf is a focused input field.
     */
    public static boolean isValidContent(View view, boolean checkDrawable, Set<Drawable> drawables,
            boolean[] outEditFocus) {
        if (view instanceof EditText && view.isFocused() && outEditFocus != null && outEditFocus.length > 0) {
            outEditFocus[0] = true;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                return true;
            }
        }
        if (view instanceof ImageView && isNewDrawable(((ImageView) view).getDrawable(), checkDrawable, drawables)) {
            return true;
        }
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getAlpha() > 0 && isNewDrawable(background, checkDrawable, drawables);
        }
        return isNewDrawable(background, checkDrawable, drawables);
    }

    private static boolean isNewDrawable(Drawable drawable, boolean checkDrawable, Set<Drawable> drawables) {
        if (drawable == null) {
            return false;
        }
        if (!checkDrawable || drawables == null) {
            return true;
        }
        return drawables.add(drawable);
    }
}

/*
 * RecyclerView holder with chainable setters that look up child views by id. Each lookup goes
 * through findView, which caches the views found under this holder's item view in a SparseArray.
 * Most setters cast the view to the widget type they need. BaseAdapter calls the attach and detach
 * hooks so that subclasses can react.
 */
package com.alibaba.ailabs.gma.baserecyclerview.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A subclass of the RecyclerView.ViewHolder that bundles several convenience findViewById calls and helpers used by
 * ListAdapters based on RecyclerView.Adapter
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    /**
     * Lookup cache keyed by view id, kept for the life of this holder. A view that is not found is
     * stored as null, and SparseArray.get cannot tell that from a missing entry, so it is searched
     * again each time.
     */
    private SparseArray<View> views;

    public BaseAdapterHelper(final View itemView) {
        super(itemView);
        views = new SparseArray<View>();
    }

    /**
     * Sets the view's plain tag. For a keyed tag, use setTagById.
     */
    public BaseAdapterHelper setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * Raw cast: a view that is not an AdapterView throws ClassCastException.
     */
    public BaseAdapterHelper setAdapter(int viewId, Adapter adapter) {
        AdapterView view = (AdapterView) findView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public BaseAdapterHelper setAlpha(int viewId, float value) {
        View view = findView(viewId);
        view.setAlpha(value);
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * The view must implement Checkable, or the cast throws.
     */
    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        View view = findView(viewId);
        ((Checkable) view).setChecked(checked);
        return this;
    }

    public BaseAdapterHelper setEnabled(int viewId, boolean enabled) {
        View view = findView(viewId);
        view.setEnabled(enabled);
        return this;
    }

    public BaseAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = (ImageView) findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public BaseAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = (ImageView) findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = (ImageView) findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setMax(int viewId, int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * Only CompoundButton subclasses, such as CheckBox or Switch, pass this cast.
     */
    public BaseAdapterHelper setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = (CompoundButton) findView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public BaseAdapterHelper setProgress(int viewId, int progress) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max. With max
     * 100, setProgressAndMax(id, 150, 200) keeps 150, while the reverse order would clamp it to
     * 100.
     */
    public BaseAdapterHelper setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public BaseAdapterHelper setRating(int viewId, float rating) {
        RatingBar view = (RatingBar) findView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * Max is set before rating for the same reason as setProgressAndMax: RatingBar is a
     * ProgressBar, so the rating is limited by the current max.
     */
    public BaseAdapterHelper setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = (RatingBar) findView(viewId);
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * textColorRes is a color resource id; it is resolved through the view's Resources before
     * being applied.
     */
    public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = findView(viewId);
        view.setTextColor(view.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * Ids of zero or below are skipped, leaving the current text unchanged, because valid resource
     * ids are positive.
     */
    public BaseAdapterHelper setTextRes(int viewId, int textRes) {
        if (textRes <= 0)
            return this;
        TextView view = findView(viewId);
        view.setText(textRes);
        return this;
    }

    /**
     * ORs the subpixel flag into the existing paint flags, so flags already set are kept.
     */
    public BaseAdapterHelper setTypeface(int viewId, Typeface typeface) {
        TextView view = findView(viewId);
        view.setTypeface(typeface);
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * Applies the same typeface and subpixel flag to each id. With no ids, it does nothing.
     */
    public BaseAdapterHelper setTypefaceAll(Typeface typeface, int... viewIds) {
        int len = viewIds.length;
        for (int i = 0; i < len; i++) {
            TextView view = findView(viewIds[i]);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * false uses GONE, so the view also stops taking layout space. INVISIBLE is never used.
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public Button getButton(int viewId) {
        return (Button) findView(viewId);
    }

    public View getItemView() {
        return itemView;
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) findView(viewId);
    }

    @SuppressWarnings("unchecked")
    public TextView getTextView(int viewId) {
        return (TextView) findView(viewId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) findView(viewId);
    }

    public BaseAdapterHelper linkify(int viewId) {
        TextView view = findView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * Empty hook, called by BaseAdapter when this holder's view is attached to the window.
     */
    public void onViewAttachedToWindow() {
    }

    /**
     * Empty hook, called by BaseAdapter when this holder's view is detached from the window.
     */
    public void onViewDetachedFromWindow() {
    }

    /**
     * Unchecked cast: a type mismatch shows up as a ClassCastException at the caller. An id
     * missing from the item view gives null, and most setters would then throw
     * NullPointerException.
     */
    protected <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if ( view == null ) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Keyed tag. View.setTag(int, Object) throws IllegalArgumentException unless the key is an
     * application resource id.
     */
    public BaseAdapterHelper setTagById(int viewId, int key, Object tag) {
        View view = findView(viewId);
        view.setTag(key, tag);
        return this;
    }
}

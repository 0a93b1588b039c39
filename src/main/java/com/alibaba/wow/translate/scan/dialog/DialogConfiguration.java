/*
 * Holds an unchangeable set of dialog settings that its Builder produces and CommonDialog reads
 * through package-private fields. Each setter stores a value in the builder and returns it for
 * chaining. build copies every builder field into a new configuration, so one builder can produce
 * several configurations. Drawables and listeners are shared by reference, not copied.
 */
package com.alibaba.wow.translate.scan.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

public final class DialogConfiguration {

    /**
     * Defaults to false, so buttons leave the dialog open unless the builder says otherwise.
     */
    final boolean dismissOnClick; // 点击按钮后是否自动关闭Dialog
    // 以下是Dialog Layout上的配置
    final int backgroundResId;
    final Drawable background;
    final String title; // 标题
    final String message; // 消息
    final String subtitle; // 副标题
    final boolean hideDivider; // 隐藏分割线

    final String positiveText;
    final int positiveTextColor;
    final View.OnClickListener positiveListener;
    final Drawable positiveBackground;

    final String negativeText;
    final int negativeTextColor;
    final View.OnClickListener negativeListener;
    final Drawable negativeBackground;

    final CompoundButton.OnCheckedChangeListener checkedChangeListener;

    final boolean cancelable;

    /**
     * Copies every field, so changing the builder after build does not affect this configuration.
     */
    private DialogConfiguration(Builder builder) {
        backgroundResId = builder.backgroundResId;
        background = builder.background;
        title = builder.title;
        message = builder.message;
        subtitle = builder.subtitle;
        hideDivider = builder.hideDivider;

        positiveText = builder.positiveText;
        positiveTextColor = builder.positiveTextColor;
        positiveListener = builder.positiveListener;
        positiveBackground = builder.positiveBackground;

        negativeText = builder.negativeText;
        negativeTextColor = builder.negativeTextColor;
        negativeListener = builder.negativeListener;
        negativeBackground = builder.negativeBackground;

        checkedChangeListener = builder.checkedChangeListener;
        dismissOnClick = builder.dismissOnClick;

        cancelable = builder.cancelable;
    }

    public static class Builder {
        private int backgroundResId = 0;
        private Drawable background = null;
        private String title = null;
        private String message = null;
        private String subtitle = null;
        private boolean hideDivider = false;
        private String positiveText = null;
        /**
         * Defaults to 0, fully transparent, until setPositiveButton supplies a color;
         * negativeTextColor works the same way.
         */
        private int positiveTextColor;
        private View.OnClickListener positiveListener = null;
        private String negativeText = null;
        private int negativeTextColor;
        private View.OnClickListener negativeListener = null;
        private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
        private boolean dismissOnClick;

        private Drawable positiveBackground;
        private Drawable negativeBackground;

        /**
         * Defaults to true, as for any dialog, so back and outside taps close it unless this is set.
         */
        private boolean cancelable = true;

        /**
         * The context is not used; the builder starts from the field defaults above.
         */
        public Builder(Context context) {

        }

        public Builder setHideDivider(boolean hideDivider) {
            this.hideDivider = hideDivider;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * The listener only runs if positive text is also set, because CommonDialog attaches the
         * click handler only when that text is non-empty.
         */
        public Builder setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * Sets the text, color and background together. A null background keeps the layout's
         * default button drawable in CommonDialog.
         */
        public Builder setPositiveButton(String text, int textColor, Drawable background) {
            positiveText = text;
            this.positiveTextColor = textColor;
            positiveBackground = background;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call returns a new configuration, so builds made before and after further setter
         * calls differ.
         */
        public DialogConfiguration build() {
            return new DialogConfiguration(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Works like setPositiveButton; an empty or null text makes CommonDialog hide the cancel
         * button and the divider.
         */
        public Builder setNegativeButton(String negativeText, int textColor, Drawable background) {
            this.negativeText = negativeText;
            this.negativeTextColor = textColor;
            negativeBackground = background;
            return this;
        }

        /**
         * Overwrites the background given to setNegativeButton, so whichever of the two runs last
         * wins.
         */
        public Builder setNegativeBackground(Drawable background) {
            negativeBackground = background;
            return this;
        }

        public Builder setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
            this.checkedChangeListener = checkedChangeListener;
            return this;
        }

        /**
         * When true, CommonDialog dismisses before invoking the clicked button's listener.
         */
        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        /**
         * 0 means no resource: CommonDialog applies only a non-zero id to the dialog's root
         * layout.
         */
        public Builder setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /**
         * Applied once, in CommonDialog.onCreate, through Dialog.setCancelable.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}

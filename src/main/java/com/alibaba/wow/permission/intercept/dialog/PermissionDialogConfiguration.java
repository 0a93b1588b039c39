/*
 * Holds the two texts and two click listeners for a permission dialog in a value object that
 * cannot change after it is built. A caller sets any subset of values on the nested Builder, calls
 * build(), and reads them back through the getters.
 */
package com.alibaba.wow.permission.intercept.dialog;

import android.view.View;

/**
 * Texts and button actions of a {@link PermissionDialog}.
 */
public class PermissionDialogConfiguration {

    /**
     * All fields are final and set only once, from the builder, so a built configuration never
     * changes.
     */
    private final CharSequence title;
    private final CharSequence subtitle;
    private final CharSequence positiveText;
    private final CharSequence negativeText;
    private final View.OnClickListener positiveListener;
    private final View.OnClickListener negativeListener;

    /**
     * Private, so build() is the only way to create an instance. It copies the builder's current
     * values, so later setter calls on the same builder do not affect this object.
     */
    private PermissionDialogConfiguration(Builder builder) {
        title = builder.title;
        subtitle = builder.subtitle;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public CharSequence getPositiveText() {
        return positiveText;
    }

    public CharSequence getNegativeText() {
        return negativeText;
    }

    public View.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public View.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    /**
     * Nothing is validated. A value that is never set stays null, and its getter returns null.
     */
    public static class Builder {
        private CharSequence title;
        private CharSequence subtitle;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Can be called repeatedly. Each call returns a new configuration holding the builder's
         * values at that moment.
         */
        public PermissionDialogConfiguration build() {
            return new PermissionDialogConfiguration(this);
        }
    }
}

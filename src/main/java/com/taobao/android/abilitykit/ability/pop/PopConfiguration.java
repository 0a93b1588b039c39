/*
 * Central source of pop tuning values. The show-duration, hide-duration and default-corner-radius
 * getters read integer resources through the shared CommonResource context, and fall back to fixed
 * numbers when no context or Resources object is available. Every other getter returns a constant.
 * Everything is static, with a single INSTANCE and a private constructor.
 */
package com.taobao.android.abilitykit.ability.pop;

import android.content.Context;
import android.content.res.Resources;

import com.taobao.android.abilitykit.R;
import com.taobao.android.common_resource.CommonResource;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * Pop的标准化配置项
 */
public final class PopConfiguration {
    /**
     * Sole instance; it holds no state, since every getter is static.
     */
    @NotNull
    public static final PopConfiguration INSTANCE = new PopConfiguration();


    private PopConfiguration() {

    }

    @JvmStatic
    public static final float getFlingVelocityThreshold() {
        return 1000;
    }

    @JvmStatic
    public static final float getVelocityRatio() {
        return 0.18f;
    }

    @JvmStatic
    public static final int getShowDuration() {
        // The resource value wins when a context and its Resources exist; otherwise 300 is used.
        // The hide-duration and corner-radius getters follow the same order, with 250 and 12 as
        // their fallbacks.
        Context context = CommonResource.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getInteger(R.integer.std_pop_show_duration);
            }
        }
        return 300;
    }

    @JvmStatic
    public static final int getDefaultCornerRadius() {
        Context context = CommonResource.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getInteger(R.integer.std_pop_default_corner_radius);
            }
        }
        return 12;
    }

    @JvmStatic
    public static final int getHideDuration() {
        Context context = CommonResource.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                return resources.getInteger(R.integer.std_pop_hide_duration);
            }
        }
        return 250;
    }

    @JvmStatic
    public static final float getShowScale() {
        return 0.75f;
    }

    @JvmStatic
    public static final float getHideScale() {
        return 0.9f;
    }

    @JvmStatic
    public static final float getDragThreshold() {
        return 0.15f;
    }

    @JvmStatic
    public static final float getSwipeDismissRatio() {
        return 0.45f;
    }

    @JvmStatic
    public static final float getCornerRadiusPx() {
        // Fixed at 12 regardless of resources, unlike getDefaultCornerRadius, whose result can
        // come from the resource value.
        return 12;
    }

    @JvmStatic
    @NotNull
    public static final String getMaskColor() {
        // Returned as a color string; callers do the parsing.
        return "#80000000";
    }
}

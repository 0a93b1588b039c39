/*
 * Slides a pop up from below on show and back down on hide by animating translationY over one view
 * height. The start and end are recorded as window positions passed through ScreenUtil.px2dp, for
 * use by callbacks.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.android.megautils.ScreenUtil;

public class AKPopBottomInOutAnimation extends AbsAKPopAnimation<ObjectAnimator,ObjectAnimator> {
    private final String propertyName="translationY";

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    @NonNull
    protected ObjectAnimator createInAnimator(@NonNull View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // Entry starts one height below the current offset. For example, height 400 and
        // translationY 0 animate from 400 to 0 and record px2dp of loc[1]+400 and of loc[1].
        float from = view.getTranslationY() + view.getHeight();
        float to = view.getTranslationY();

        float left = ScreenUtil.px2dp(view.getContext(), loc[1]+from);
        float right = ScreenUtil.px2dp(view.getContext(), loc[1]+to);
        this.inValues =new float[]{left,right};
        return ObjectAnimator.ofFloat(view, propertyName, from, to);
    }

    @Override
    @NonNull
    protected ObjectAnimator createOutAnimator(@NonNull View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        float from = view.getTranslationY();
        // Mirror of the entry: the exit ends one height below the current offset.
        float to = view.getTranslationY() + view.getHeight();
        float left = ScreenUtil.px2dp(view.getContext(), loc[1]+from);
        float right = ScreenUtil.px2dp(view.getContext(), loc[1]+to);

        this.outValues =new float[] {left,right};
        return ObjectAnimator.ofFloat(view, propertyName, from, to);
    }

    @Override
    public String getAnimationName() {
        return "bottomInOut";
    }

}

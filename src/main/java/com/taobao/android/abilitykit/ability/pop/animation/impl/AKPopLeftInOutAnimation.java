/*
 * Slides a pop in from the left on show and out to the left on hide by animating translationX over
 * one view width. The recorded values are raw window x positions in pixels.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * show/hide时的动画
 */
public class AKPopLeftInOutAnimation extends AbsAKPopAnimation<ObjectAnimator,ObjectAnimator> {
    private final String propertyName="translationX";

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    @NonNull
    protected ObjectAnimator createInAnimator(@NonNull View view) {

        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // For example, width 300, translationX 0 and window x 20 animate from -300 to 0 and record
        // {-280, 20}.
        float from = view.getTranslationX() - view.getWidth();
        float to = view.getTranslationX();
        this.inValues = new float[]{loc[0] + from,loc[0]+to};
        return ObjectAnimator.ofFloat(view, propertyName, from, to);
    }

    @Override
    @NonNull
    protected ObjectAnimator createOutAnimator(@NonNull View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);

        float from = view.getTranslationX();
        // The exit ends one width to the left of the current offset.
        float to = view.getTranslationX() - view.getWidth();
        this.outValues=new float[]{loc[0] + from,loc[0]+to};
        return ObjectAnimator.ofFloat(view, propertyName, from, to);
    }


    @Override
    public String getAnimationName() {
        return "leftInOut";
    }
}

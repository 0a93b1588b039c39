/*
 * Slides a pop down from above on show and back up on hide by animating translationY over one view
 * height. The recorded values are window y positions in pixels.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

public class AKPopTopInOutAnimation extends AbsAKPopAnimation<ObjectAnimator,ObjectAnimator> {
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
        // For example, height 200, translationY 0 and window y 100 animate from -200 to 0 and
        // record {-100, 100}.
        float from = view.getTranslationY() - view.getHeight();
        float to = view.getTranslationY();
        this.inValues=new float[]{loc[1]+from,loc[1]+to};
        return ObjectAnimator.ofFloat(view, propertyName, from, to);
    }

    @Override
    @NonNull
    protected ObjectAnimator createOutAnimator(@NonNull View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        float from = view.getTranslationY();
        // The exit ends one height above the current offset.
        float to = view.getTranslationY() - view.getHeight();
       this. outValues=new float[]{loc[1]+from,loc[1]+to};
        return ObjectAnimator.ofFloat(view, propertyName, from, to);
    }

    @Override
    public String getAnimationName() {
        return "topInOut";
    }
}

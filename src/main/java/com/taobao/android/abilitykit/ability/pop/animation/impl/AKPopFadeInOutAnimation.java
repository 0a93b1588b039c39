/*
 * Fades a pop in and out by animating alpha between 0 and 1, and keeps those endpoints as the
 * recorded values.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * show/hide时的动画
 */
public class AKPopFadeInOutAnimation extends AbsAKPopAnimation<ObjectAnimator,ObjectAnimator> {
    private final String propertyName="alpha";

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    @NonNull
    protected ObjectAnimator createInAnimator(@NonNull View view) {
        float to = 1f;
        this.inValues =new float[]{0f,to};
        // The cast is needed because inValues is declared as Object. It lets the recorded array
        // serve directly as the varargs values, so callbacks see exactly what was animated.
        return ObjectAnimator.ofFloat(view, propertyName, (float[])this.inValues);
    }

    @Override
    @NonNull
    protected ObjectAnimator createOutAnimator(@NonNull View view) {
        float from = 1f;

        this.outValues=new float[]{from,0f};
        return ObjectAnimator.ofFloat(view, propertyName, (float[])this.outValues);
    }

    @Override
    public String getAnimationName() {
        return "fadeInOut";
    }

}

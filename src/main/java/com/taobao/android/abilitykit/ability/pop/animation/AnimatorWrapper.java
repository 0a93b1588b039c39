/*
 * Immutable record of one running animation, built once by its creator and later read back through
 * getters. The same object carries the animator and the property, values and duration it was
 * started with, so code holding the record can inspect or act on the running animator.
 */
package com.taobao.android.abilitykit.ability.pop.animation;

import android.animation.Animator;

/**
 * One running pop animation: the animated property, its values, duration and the animator.
 */
public class AnimatorWrapper {
    private final String propertyName;
    /**
     * Typed as Object, so a reader must cast it to whatever type the creator passed in.
     */
    private final Object values;
    private final long duration;
    private final Animator animator;

    public AnimatorWrapper(String propertyName, Object values, long duration, Animator animator) {
        this.propertyName = propertyName;
        this.values = values;
        this.duration = duration;
        this.animator = animator;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getValues() {
        return values;
    }

    public long getDuration() {
        return duration;
    }

    public Animator getAnimator() {
        return animator;
    }
}

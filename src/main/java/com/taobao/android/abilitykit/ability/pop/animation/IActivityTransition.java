/*
 * Contract for running a transition on a content view over a duration, optionally reporting
 * through a callback.
 */
package com.taobao.android.abilitykit.ability.pop.animation;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IActivityTransition {
    void transition(@NotNull View contentView, @Nullable View triggerByView, @Nullable IAKPopAnimationCallback animationCallback, int duration);
}

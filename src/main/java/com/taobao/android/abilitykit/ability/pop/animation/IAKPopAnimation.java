/*
 * Contract for a pop show/hide animation. show or showWithDuration plays the entry and hide plays
 * the exit, both reporting through an optional callback. The getters expose the animated property,
 * the durations, the running state and the name.
 */
package com.taobao.android.abilitykit.ability.pop.animation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IAKPopAnimation {
    void show(@NonNull View view,@Nullable View triggerByView,@Nullable IAKPopAnimationCallback animationCallback);

    String getPropertyName();

    long getDuration();

    void hide(@NonNull View view,@Nullable IAKPopAnimationCallback animationCallback);

    long getHideDuration();

    boolean isRunning();

    void showWithDuration(@NonNull View view,@Nullable View triggerByView,@Nullable IAKPopAnimationCallback animationCallback,int duration);

    String getAnimationName();
}

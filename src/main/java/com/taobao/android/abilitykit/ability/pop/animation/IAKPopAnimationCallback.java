/*
 * Receives the progress of a pop animation: its start, its visible frames, its preparation and its
 * end.
 */
package com.taobao.android.abilitykit.ability.pop.animation;

public interface IAKPopAnimationCallback {
    void onAnimationStart(AnimatorWrapper animator);

    void onAnimationVisible();

    void onAnimationPrepared(IAKPopAnimation animation);

    void onAnimationEnd(AnimatorWrapper animator);
}

// Stand-in for ExpectAnim (com.github.florent37:expectanim), not served by Maven Central: one
// expected end state of a view, as animators or applied at once.
package com.github.florent37.expectanim.core;

import android.animation.Animator;
import android.view.View;

import java.util.List;

public abstract class Expectation {

    /** Animators that take the view from its current state to the expected one. */
    public abstract List<Animator> animators(View view);

    /** Puts the view in the expected state at once. */
    public abstract void apply(View view);
}

// Stand-in for ExpectAnim (com.github.florent37:expectanim), not served by Maven Central: plays
// the views' expectations together with android.animation, can jump to the end state and reset
// the views to how they were before.
package com.github.florent37.expectanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.TextView;

import com.github.florent37.expectanim.core.Expectation;
import com.github.florent37.expectanim.listener.AnimationEndListener;
import com.github.florent37.expectanim.listener.AnimationStartListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpectAnim {

    private final List<ViewExpectation> viewExpectations = new ArrayList<>();
    private final List<AnimationStartListener> startListeners = new ArrayList<>();
    private final List<AnimationEndListener> endListeners = new ArrayList<>();
    private final Map<View, float[]> initialStates = new HashMap<>();
    private final Map<View, Integer> initialTextColors = new HashMap<>();
    private long duration = 300;
    private AnimatorSet animatorSet;

    public ViewExpectation expect(View view) {
        ViewExpectation expectation = new ViewExpectation(this, view);
        viewExpectations.add(expectation);
        return expectation;
    }

    public ExpectAnim setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ExpectAnim addStartListener(AnimationStartListener listener) {
        startListeners.add(listener);
        return this;
    }

    public ExpectAnim addEndListener(AnimationEndListener listener) {
        endListeners.add(listener);
        return this;
    }

    private void keepInitialStates() {
        for (ViewExpectation ve : viewExpectations) {
            View v = ve.view;
            if (v != null && !initialStates.containsKey(v)) {
                initialStates.put(v, new float[]{v.getTranslationX(), v.getTranslationY(), v.getScaleX(), v.getScaleY(),
                        v.getAlpha()});
                if (v instanceof TextView) {
                    initialTextColors.put(v, ((TextView) v).getCurrentTextColor());
                }
            }
        }
    }

    public ExpectAnim start() {
        keepInitialStates();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        List<Animator> animators = new ArrayList<>();
        for (ViewExpectation ve : viewExpectations) {
            if (ve.view == null) {
                continue;
            }
            for (Expectation e : ve.expectations) {
                animators.addAll(e.animators(ve.view));
            }
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimationStartListener l : new ArrayList<>(startListeners)) {
                    l.onAnimationStart(ExpectAnim.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationEndListener l : new ArrayList<>(endListeners)) {
                    l.onAnimationEnd(ExpectAnim.this);
                }
            }
        });
        animatorSet.start();
        return this;
    }

    /** Puts the views in their expected state without animating. */
    public void setNow() {
        keepInitialStates();
        for (ViewExpectation ve : viewExpectations) {
            if (ve.view == null) {
                continue;
            }
            for (Expectation e : ve.expectations) {
                e.apply(ve.view);
            }
        }
    }

    /** Stops the animation and puts the views back as they were before it first ran. */
    public void reset() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        for (Map.Entry<View, float[]> entry : initialStates.entrySet()) {
            View v = entry.getKey();
            float[] s = entry.getValue();
            v.setTranslationX(s[0]);
            v.setTranslationY(s[1]);
            v.setScaleX(s[2]);
            v.setScaleY(s[3]);
            v.setAlpha(s[4]);
            Integer color = initialTextColors.get(v);
            if (color != null) {
                ((TextView) v).setTextColor(color);
            }
        }
    }
}

// Stand-in for ExpectAnim (com.github.florent37:expectanim), not served by Maven Central: the
// expectations the app uses (position, scale with pivot by gravity, same centre, text colour, alpha).
package com.github.florent37.expectanim.core;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Expectations {

    public static Expectation atItsOriginalPosition() {
        return new Expectation() {
            @Override
            public List<Animator> animators(View view) {
                return Arrays.<Animator>asList(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f),
                        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f));
            }

            @Override
            public void apply(View view) {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
            }
        };
    }

    public static Expectation scale(final float scaleX, final float scaleY, final int gravityHorizontal, final int gravityVertical) {
        return new Expectation() {
            private void pivot(View view) {
                int h = gravityHorizontal & Gravity.HORIZONTAL_GRAVITY_MASK;
                view.setPivotX(h == Gravity.LEFT ? 0 : h == Gravity.RIGHT ? view.getWidth() : view.getWidth() / 2f);
                int v = gravityVertical & Gravity.VERTICAL_GRAVITY_MASK;
                view.setPivotY(v == Gravity.TOP ? 0 : v == Gravity.BOTTOM ? view.getHeight() : view.getHeight() / 2f);
            }

            @Override
            public List<Animator> animators(View view) {
                pivot(view);
                return Arrays.<Animator>asList(ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX),
                        ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY));
            }

            @Override
            public void apply(View view) {
                pivot(view);
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            }
        };
    }

    public static Expectation sameCenterAs(final View other, final boolean horizontal, final boolean vertical) {
        return new Expectation() {
            private float dx(View view) {
                return (other.getX() + other.getWidth() / 2f) - (view.getLeft() + view.getWidth() / 2f);
            }

            private float dy(View view) {
                return (other.getY() + other.getHeight() / 2f) - (view.getTop() + view.getHeight() / 2f);
            }

            @Override
            public List<Animator> animators(View view) {
                List<Animator> list = new ArrayList<>();
                if (horizontal) {
                    list.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, dx(view)));
                }
                if (vertical) {
                    list.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, dy(view)));
                }
                return list;
            }

            @Override
            public void apply(View view) {
                if (horizontal) {
                    view.setTranslationX(dx(view));
                }
                if (vertical) {
                    view.setTranslationY(dy(view));
                }
            }
        };
    }

    public static Expectation toHaveTextColor(final int color) {
        return new Expectation() {
            @Override
            public List<Animator> animators(View view) {
                if (!(view instanceof TextView)) {
                    return Collections.emptyList();
                }
                ObjectAnimator animator = ObjectAnimator.ofInt(view, "textColor", ((TextView) view).getCurrentTextColor(), color);
                animator.setEvaluator(new ArgbEvaluator());
                return Collections.<Animator>singletonList(animator);
            }

            @Override
            public void apply(View view) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                }
            }
        };
    }

    public static Expectation alpha(final float alpha) {
        return new Expectation() {
            @Override
            public List<Animator> animators(View view) {
                return Collections.<Animator>singletonList(ObjectAnimator.ofFloat(view, View.ALPHA, alpha));
            }

            @Override
            public void apply(View view) {
                view.setAlpha(alpha);
            }
        };
    }
}

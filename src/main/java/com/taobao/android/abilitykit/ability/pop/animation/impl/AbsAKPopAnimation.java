/*
 * Base for pop show/hide animations. Subclasses build the entry and exit animators and record
 * their start and end values; this class sets durations and interpolators, attaches listeners and
 * starts the animators. show hides the view, then on a later UI-thread turn builds the entry
 * animator, reveals the view as it progresses, and forwards start, visible and end events with an
 * AnimatorWrapper carrying the property name and recorded values. hide does the same for the exit
 * animator at once, without touching visibility. The last animators built are kept so isRunning
 * can report on them.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.taobao.android.abilitykit.ability.pop.PopConfiguration;
import com.taobao.android.abilitykit.ability.pop.animation.AnimatorWrapper;
import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimationCallback;

public abstract class AbsAKPopAnimation<InAnimation extends Animator,OutAnimation extends Animator> implements IAKPopAnimation, Cloneable {
    /**
     * Last entry animator built by show. It stays null until the first posted show runnable runs,
     * and is replaced on every show.
     */
    @Nullable
    InAnimation inAnimator;
    /**
     * Last exit animator built by hide; it is replaced on every hide.
     */
    @Nullable
    private OutAnimation outAnimator;
    /**
     * Start and end values that the subclass records in createInAnimator or createOutAnimator,
     * handed to callbacks inside AnimatorWrapper. They are typed Object so each subclass picks its
     * own array type.
     */
    protected Object inValues;
    protected Object outValues;
    /**
     * Entry duration in ms, read from PopConfiguration once at construction. showWithDuration may
     * overwrite it, and the new value sticks for later show calls.
     */
    protected int showDuration= PopConfiguration.getShowDuration();

    /**
     * Builds a fresh entry animator through the subclass, which must record inValues inside
     * createInAnimator before the listeners read them. The duration comes from getDuration, so
     * overriding that method changes it.
     */
    @NonNull
    final InAnimation startIn(@NonNull View view) {
        inAnimator = createInAnimator(view);
        inAnimator.setDuration(getDuration());
        inAnimator.setInterpolator(createInInterpolator());
        return inAnimator;
    }


    /**
     * Exit counterpart of startIn. It uses getHideDuration, which reads PopConfiguration on each
     * call instead of a field.
     */
    @NonNull
    private OutAnimation startOut(@NonNull View view) {
        outAnimator = createOutAnimator(view);
        outAnimator.setDuration(getHideDuration());
        outAnimator.setInterpolator(createOutInterpolator());
        return outAnimator;
    }


    @NonNull
    protected abstract InAnimation createInAnimator(@NonNull View view);

    @NonNull
    protected abstract OutAnimation createOutAnimator(@NonNull View view);

    /**
     * Both interpolators default to FastOutSlowIn; a subclass may override one to change the
     * easing for that direction only.
     */
    protected Interpolator createInInterpolator() {
        return new FastOutSlowInInterpolator();
    }

    protected Interpolator createOutInterpolator() {
        return new FastOutSlowInInterpolator();
    }

    /**
     * True while either last-built animator is started. Between show and its posted runnable,
     * inAnimator is still null or the previous one, so this can report false while a show is
     * pending.
     */
    @Override
    public boolean isRunning() {
        return (inAnimator != null && inAnimator.isStarted()) ||
                (outAnimator != null && outAnimator.isStarted());
    }


    @Override
    public void show(@NonNull final View view, @Nullable final View triggerByView,@Nullable final IAKPopAnimationCallback animationCallback) {
        // Kept invisible until the entry animation has made some progress, so the view is not seen
        // at its final spot before it moves.
        view.setVisibility(View.INVISIBLE);

        // Building is deferred to the UI thread's queue instead of done during this call, so the
        // size and window location that createInAnimator reads reflect any layout done in between.
        view.post(new Runnable() {
            @Override
            public void run() {
                inAnimator = startIn(view);

                // Leaves only the listener below attached to this animator.
                inAnimator.removeAllListeners();
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Guarantees the view is visible at the end, even if no update passed the
                        // 0.1 threshold.
                        view.setVisibility(View.VISIBLE);

                        super.onAnimationEnd(animator);

                        if(animationCallback!=null) {
                            animationCallback.onAnimationEnd(new AnimatorWrapper(getPropertyName(),inValues,animator.getDuration(),animator));
                        }
                    }


                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);

                        if(animationCallback!=null) {
                            animationCallback.onAnimationStart(new AnimatorWrapper(getPropertyName(),inValues,animator.getDuration(),animator));
                        }
                    }
                });
                if(inAnimator instanceof ObjectAnimator) {
                    ((ObjectAnimator)inAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // onAnimationVisible fires on every frame whose fraction is above
                            // zero, not just once, so callbacks must tolerate repeats.
                            if (animationCallback != null && animation.getAnimatedFraction() > 0) {
                                animationCallback.onAnimationVisible();
                            }
                            // Reveals the view once past a tenth of the animation. For example,
                            // with a 300 ms duration and linear progress, this happens about 30 ms
                            // in.
                            if (animation.getAnimatedFraction() > 0.1f) {
                                view.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                }

                // Started last, after the listeners are attached, so that onAnimationStart is
                // delivered to them.
                inAnimator.start();
            }
        });
    }

    /**
     * Shallow copy from Object.clone: the copy shares the current animators and value arrays with
     * the source until it builds its own.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public long getDuration() {
        return showDuration;
    }

    /**
     * Runs immediately, unlike show, and never changes the view's visibility.
     */
    @Override
    public void hide(@NonNull View view,@Nullable final IAKPopAnimationCallback animationCallback) {
        outAnimator = startOut(view);
        outAnimator.removeAllListeners();
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                if(animationCallback!=null) {
                    animationCallback.onAnimationEnd(new AnimatorWrapper(getPropertyName(),outValues,animator.getDuration(),animator));
                }
            }


            @Override
            public void onAnimationStart(Animator animator) {
                if(animationCallback!=null) {
                    animationCallback.onAnimationStart(new AnimatorWrapper(getPropertyName(),outValues,animator.getDuration(),animator));
                }
            }
        });
        if(outAnimator instanceof ObjectAnimator) {
            ((ObjectAnimator) outAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(animationCallback!=null&&animation.getAnimatedFraction()>0){
                        animationCallback.onAnimationVisible();
                    }
                }
            });
        }
        outAnimator.start();
    }

    @Override
    public long getHideDuration() {
        return PopConfiguration.getHideDuration();
    }

    @Override
    public void showWithDuration(@NonNull View view, @Nullable View triggerByView,@Nullable IAKPopAnimationCallback animationCallback, int duration) {
        // A zero or negative duration keeps the current showDuration. For example,
        // showWithDuration(..., 500) followed by show(...) runs for 500 ms both times.
        if(duration>0) {
            this.showDuration = duration;
        }

        show(view,triggerByView,animationCallback);
    }
}

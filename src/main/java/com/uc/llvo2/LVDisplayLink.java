/*
 * Drives a per-frame native callback by running an endlessly repeating ValueAnimator and passing
 * the stored native context to native code on each animation update. Create builds the instance
 * and records the context. start and stop post the animator's start and cancel onto the main
 * looper's thread, so the animator is only run from that thread.
 */
package com.uc.llvo2;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

class LVDisplayLink implements ValueAnimator.AnimatorUpdateListener {
    private long nativeContext = 0L;

    private ValueAnimator animator;
    private Handler handler = new Handler(Looper.getMainLooper());

    private LVDisplayLink() {
        animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(1000);
        animator.addUpdateListener(this);
        // A repeat count of -1 is ValueAnimator.INFINITE, so the one-second animation restarts
        // forever and updates continue until stop cancels it.
        animator.setRepeatCount(-1);
    }

    public static LVDisplayLink Create(long nativeContext) {
        LVDisplayLink linker = new LVDisplayLink();
        linker.nativeContext = nativeContext;
        return linker;
    }

    private native void onUpdate(long nativeContext);
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each update fires once per animation frame, which turns the animator into a frame clock
        // for the native side.
        onUpdate(nativeContext);
    }

    public void start() {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             animator.start();
                         }
                     });
    }


    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.cancel();
            }
        });

    }

}

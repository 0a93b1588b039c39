package com.pelrilia.glasses.ui.render.internal.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll controller supporting automatic and interactive scrolling
 *
 * Supports two scrolling modes:
 * 1. Automatic scrolling: continuous auto-scroll
 * 2. Interactive scrolling: stop on user interaction, manual control
 *
 * Key features:
 * 1. Accumulated decimal scrolling to prevent inaccurate displacement from integer pixel operations
 * 2. Independent delay timing: real-time interruption handling while supporting custom initial start delay
 * 3. Supports both automatic and interactive scrolling modes
 * 4. Pause-on-interaction mode
 *
 */
public class ScrollController {

    private static final String TAG = "ScrollController";
    private static final long RESUME_SCROLL_DELAY_MS = 3000;

    private static final long FRAME_INTERVAL_MS = 16;

    private final ScrollView scrollView;
    private final Handler handler;

    private boolean isRunning = false;
    private boolean isResumeScrollScheduled = false;
    private boolean isUserInteracting = false;

    private boolean isStartScheduled = false;

    private boolean isInteractionEnabled = false;

    private float accumulatedScroll = 0.0f;
    private float pixelsPerFrame;

    private long startDelayMs;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }

            // With no content there is nothing to move, so the loop ends instead of reposting
            // forever.
            if (scrollView.getChildAt(0) == null) {
                stop();
                return;
            }

            // Scrolling stops at the bottom; it does not wrap back to the top.
            if (!scrollView.canScrollVertically(1)) {
                stop();
                return;
            }

            // A fractional speed is carried between frames. At 0.64 px/frame the first frame moves
            // nothing, and the second reaches 1.28 and scrolls 1 px. The 0.28 remainder is kept.
            accumulatedScroll += pixelsPerFrame;

            int pixelsToScroll = (int) accumulatedScroll;

            if (pixelsToScroll > 0) {
                scrollView.scrollBy(0, pixelsToScroll);
                accumulatedScroll -= pixelsToScroll;
            }

            // The runnable reposts itself about every 16 ms until stop() removes it or a check
            // above ends it.
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    private final Runnable resumeScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before start() so resumeAfterUpdate sees no pending resume.
            isResumeScrollScheduled = false;
            // A touch that began after the timer was set keeps scrolling paused.
            if (!isUserInteracting) {
                start();
            }
        }
    };

    private final Runnable startDelayRunnable = new Runnable() {
        @Override
        public void run() {
            isStartScheduled = false;
            start();
        }
    };

    /**
     * Constructor - supports custom initial start delay
     *
     * @param scrollView ScrollView component to control
     * @param intervalMs Scroll interval time in milliseconds
     * @param stepPixels Scroll pixels per step
     * @param startDelayMs Delay in milliseconds before starting scroll
     * @param isInteractionEnabled Whether scrolling can be interrupted by user interaction (click or scroll)
     */
    public ScrollController(ScrollView scrollView, long intervalMs, int stepPixels, long startDelayMs, boolean isInteractionEnabled) {
        this.scrollView = scrollView;
        // Everything is posted to the main looper, so the listeners and runnables all run on one
        // thread and the plain boolean flags need no locking.
        this.handler = new Handler(Looper.getMainLooper());
        this.startDelayMs = startDelayMs;
        this.isInteractionEnabled = isInteractionEnabled;

        // Converts step-per-interval into a per-16 ms-frame speed. For example, stepPixels 2 and
        // intervalMs 50 give 2 * 16 / 50 = 0.64 px per frame, about 40 px/s.
        this.pixelsPerFrame = (float) stepPixels * FRAME_INTERVAL_MS / intervalMs;

        String.format("Scroll speed: %.2f px/frame (%.1f px/s)",
                pixelsPerFrame, pixelsPerFrame * 1000.0f / FRAME_INTERVAL_MS);

        updateScrollViewFocusable();
        setupListeners();
    }

    /**
     * Attach (no-op, scrolling is started separately)
     */
    public void attach() {
    }

    /**
     * Destroy controller and release resources
     */
    public void destroy() {
        stop();
        cancelResumeScroll();
        cancelStartDelay();

        scrollView.setOnTouchListener(null);
        scrollView.setOnKeyListener(null);
    }

    /**
     * Check if interactive scrolling is enabled
     * @return true if interactive mode is enabled (scrollable and touchable), false for auto-scroll only
     */
    public boolean isInteractionEnabled() {
        return isInteractionEnabled;
    }

    /**
     * Resume auto-scroll after update, using the configured start delay
     */
    public void resumeAfterUpdate() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped while a resume or delayed start is pending or the user is holding the
                // view, so two timers never race to start.
                if (!isResumeScrollScheduled && !isStartScheduled && !isUserInteracting) {
                    if (startDelayMs > 0) {
                        scheduleStartDelay();
                    } else {
                        start();
                    }
                }
            }
        });
    }

    /**
     * Scroll to top and restart auto-scroll, using the configured start delay
     */
    public void scrollToTopAndRestart() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Pending work is cancelled before jumping to the top, so no queued frame or timer
                // scrolls the reset view.
                stop();
                cancelResumeScroll();
                cancelStartDelay();
                accumulatedScroll = 0.0f;
                scrollView.scrollTo(0, 0);

                if (startDelayMs > 0) {
                    scheduleStartDelay();
                } else {
                    start();
                }
            }
        });
    }

    /**
     * Setup ScrollView event listeners
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In auto-only mode every touch is consumed, so the user can neither drag nor
                // pause the scroll.
                if (!isInteractionEnabled) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isUserInteracting = true;
                        if (isRunning) {
                            stop();
                        }
                        cancelResumeScroll();
                        cancelStartDelay();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Auto-scroll resumes 3 s after the finger lifts, not right away.
                        isUserInteracting = false;
                        scheduleResumeScroll();
                        break;
                }
                // Returning false lets the ScrollView still handle the touch, so manual dragging
                // works while auto-scroll is paused.
                return false;
            }
        });

        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (!isInteractionEnabled) {
                    return true;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    boolean shouldInterrupt = false;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Only an arrow press that can actually move the view pauses
                            // scrolling; at an edge the press is ignored.
                            if (scrollView.canScrollVertically(-1)) {
                                shouldInterrupt = true;
                            }
                            break;

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (scrollView.canScrollVertically(1)) {
                                shouldInterrupt = true;
                            }
                            break;
                    }

                    if (shouldInterrupt) {
                        handleUserInteraction();
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Any key release clears the interacting flag and restarts the 3 s resume
                    // timer.
                    isUserInteracting = false;
                    scheduleResumeScroll();
                }
                return false;
            }
        });
    }

    /**
     * Handle user interaction
     */
    private void handleUserInteraction() {
        if (!isInteractionEnabled) {
            return;
        }

        isUserInteracting = true;
        if (isRunning) {
            stop();
        }
        cancelResumeScroll();
        cancelStartDelay();
        // For keys the resume timer starts at key down; the key-up handler restarts it.
        scheduleResumeScroll();
    }

    /**
     * Start scrolling (internal method)
     * Decimal pixel accumulation solves integer pixel operation inaccuracy
     */
    private void start() {
        if (isRunning) {
            return;
        }

        // Content that fits entirely is left alone. With no child, start proceeds and the first
        // frame stops it.
        if (scrollView.getChildAt(0) != null &&
                !scrollView.canScrollVertically(1) &&
                !scrollView.canScrollVertically(-1)) {
            return;
        }

        isRunning = true;
        // Any fraction left over from an earlier run is dropped.
        accumulatedScroll = 0.0f;
        handler.post(scrollRunnable);
    }

    /**
     * Stop scrolling
     * Check running state to avoid duplicate stop operations
     */
    private void stop() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        handler.removeCallbacks(scrollRunnable);
    }

    /**
     * Schedule resume scroll after delay
     * Only executed when interaction is enabled
     */
    private void scheduleResumeScroll() {
        if (!isInteractionEnabled) {
            return;
        }

        // Cancelling first keeps one resume pending, timed from the latest interaction.
        cancelResumeScroll();

        handler.postDelayed(resumeScrollRunnable, RESUME_SCROLL_DELAY_MS);
        isResumeScrollScheduled = true;
    }

    /**
     * Cancel resume scroll task
     */
    private void cancelResumeScroll() {
        handler.removeCallbacks(resumeScrollRunnable);
        isResumeScrollScheduled = false;
    }

    /**
     * Schedule start delay
     * Used for initial scroll delay after construction and update delay after updates
     */
    private void scheduleStartDelay() {
        // Repeated calls restart the delay rather than stacking timers.
        cancelStartDelay();

        handler.postDelayed(startDelayRunnable, startDelayMs);
        isStartScheduled = true;
    }

    /**
     * Cancel start delay task
     */
    private void cancelStartDelay() {
        handler.removeCallbacks(startDelayRunnable);
        isStartScheduled = false;
    }

    /**
     * Update ScrollView's focus and click properties based on interaction mode
     */
    private void updateScrollViewFocusable() {
        if (isInteractionEnabled) {
            // The view must be focusable to receive the DPAD key events handled in setupListeners.
            scrollView.setFocusable(true);
            scrollView.setClickable(true);
            scrollView.setFocusableInTouchMode(true);
        } else {
            scrollView.setFocusable(false);
            scrollView.setClickable(false);
            scrollView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Update scroll parameters - can be called during runtime
     *
     * @param intervalMs Scroll interval time in milliseconds
     * @param stepPixels Scroll pixels per step
     * @param startDelayMs Delay in milliseconds before starting scroll
     * @param isInteractionEnabled Whether scrolling can be interrupted by user interaction
     */
    public void updateScrollParams(long intervalMs, int stepPixels, long startDelayMs, boolean isInteractionEnabled) {
        // Captured before stop(), which clears isRunning.
        boolean wasRunning = isRunning;

        stop();
        cancelResumeScroll();
        cancelStartDelay();

        this.pixelsPerFrame = (float) stepPixels * FRAME_INTERVAL_MS / intervalMs;
        this.startDelayMs = startDelayMs;

        // View flags are touched only when the mode actually changes.
        if (this.isInteractionEnabled != isInteractionEnabled) {
            this.isInteractionEnabled = isInteractionEnabled;
            updateScrollViewFocusable();
        }

        String.format("New scroll speed: %.2f px/frame (%.1f px/s)",
                pixelsPerFrame, pixelsPerFrame * 1000.0f / FRAME_INTERVAL_MS);

        // Only a controller that was scrolling restarts. A paused or pending-start controller
        // stays idle because its timers were cancelled above.
        if (wasRunning) {
            if (startDelayMs > 0) {
                scheduleStartDelay();
            } else {
                start();
            }
        }
    }

    /**
     * Start initial scroll with delay - convenience method
     */
    public void startInitialScroll() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (startDelayMs > 0) {
                    scheduleStartDelay();
                } else {
                    start();
                }
            }
        });
    }
}

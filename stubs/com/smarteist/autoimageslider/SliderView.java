// Stand-in for com.smarteist.autoimageslider (Auto Image Slider library), which no package registry
// serves here: a frame that shows one page of its adapter at a time, a row of dots for the pages,
// and, once auto cycling is started, moves to the next page every few seconds (the last wraps to
// the first). The transition and indicator styles are kept but drawn plainly.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Shows one adapter page at a time with no swiping, unlike the library's SliderView, which pages
 * through a ViewPager that the user can swipe.
 */
public class SliderView extends FrameLayout {

    /**
     * The auto-cycle period is fixed in this stub, whereas the library lets it be set with
     * setScrollTimeInSec.
     */
    private static final long CYCLE_DELAY_MS = 2500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SliderViewAdapter<?> adapter;
    private int currentPage;
    private boolean autoCycle;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.WORM;
    private SliderAnimations transformAnimation = SliderAnimations.ZOOMOUTTRANSFORMATION;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!autoCycle) {
                return;
            }
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                setCurrentPagePosition((currentPage + 1) % count);
            }
            handler.postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public SliderView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setObserver(() -> setCurrentPagePosition(currentPage));
        setCurrentPagePosition(0);
    }

    public SliderViewAdapter<?> getSliderAdapter() {
        return adapter;
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
        this.indicatorAnimation = type;
        invalidate();
    }

    /**
     * Only ZOOMOUTTRANSFORMATION has any effect here, as a short scale-in on the new page; any
     * other value is stored but shows no transition, unlike the library, which applies a page
     * transformer for each animation type.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
        this.transformAnimation = animation;
    }

    public int getCurrentPagePosition() {
        return currentPage;
    }

    public void setCurrentPagePosition(int position) {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            currentPage = 0;
            invalidate();
            return;
        }
        currentPage = Math.max(0, Math.min(position, count - 1));
        View page = adapter.createPage(this, currentPage);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (transformAnimation == SliderAnimations.ZOOMOUTTRANSFORMATION) {
            page.setScaleX(0.9f);
            page.setScaleY(0.9f);
            page.animate().scaleX(1f).scaleY(1f).setDuration(250L).start();
        }
        invalidate();
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        autoCycle = true;
        handler.postDelayed(cycle, CYCLE_DELAY_MS);
    }

    public void stopAutoCycle() {
        autoCycle = false;
        handler.removeCallbacks(cycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            handler.postDelayed(cycle, CYCLE_DELAY_MS);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) {
            return;
        }
        // A row of dots at the bottom centre; the current page is a wider, white dot.
        float radius = getResources().getDisplayMetrics().density * 3f;
        float gap = radius * 3f;
        float startX = getWidth() / 2f - gap * (count - 1) / 2f;
        float y = getHeight() - radius * 4f;
        for (int i = 0; i < count; i++) {
            boolean current = i == currentPage;
            dotPaint.setColor(current ? Color.WHITE : Color.argb(128, 255, 255, 255));
            float w = current && indicatorAnimation == IndicatorAnimationType.WORM ? radius * 2f : radius;
            canvas.drawRoundRect(startX + i * gap - w, y - radius, startX + i * gap + w, y + radius,
                    radius, radius, dotPaint);
        }
    }
}

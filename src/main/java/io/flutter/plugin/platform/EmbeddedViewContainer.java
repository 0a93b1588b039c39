/*
 * Wraps a platform view's View inside a mutator view so it can be positioned, sized and
 * transformed. setLayout only records the target frame, the embedded size and a mutator stack.
 * updateLayoutIfNeeded applies them later and returns false when nothing changed and no stack is
 * pending. Drawing is skipped until a mutator stack exists, and touch events are never
 * intercepted, so they pass to the child views.
 */
package io.flutter.plugin.platform;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;

/**
 * 包装了 PlatformView 的容器，用于对 PlatformView 布局、设置变形矩阵等
 */
public class EmbeddedViewContainer extends FlutterMutatorView {

    public EmbeddedViewContainer(@NonNull Context context,  float devicePixelRatio, FlutterView flutterView, PlatformView platformView) {
        super(context, devicePixelRatio, null);
        this.platformView = platformView;
        this.flutterView = flutterView;
        addView(platformView.getView());
    }

    private final PlatformView platformView;

    private final FlutterView flutterView;

    /**
     * These values come from the latest setLayout. The first four are compared against the
     * container's current position and size, and the last two against the embedded view's size.
     */
    private int left, top, width, height, embeddedWidth, embeddedHeight;

    private FlutterMutatorsStack pendingMutatorsStack;


    public boolean updateLayoutIfNeeded() {
        View embeddedView = getEmbeddedView();

        // A pending stack forces an update even when the geometry matches. If no stack is pending
        // but the geometry differs, the update still runs and readyToDisplay receives a null
        // stack.
        if (pendingMutatorsStack == null &&
                getX() == left &&
                getY() == top &&
                getWidth() == width &&
                getHeight() == height &&
                embeddedView.getWidth() == embeddedWidth &&
                embeddedView.getHeight() == embeddedHeight) {
            return false;
        }

        readyToDisplay(pendingMutatorsStack, left, top, width, height);
        // Visibility and z-order are set after the parent has applied the stack and the frame.
        setVisibility(VISIBLE);
        bringToFront();

        // The embedded view gets new layout params with its own recorded size, separate from the
        // container's size.
        embeddedView.setLayoutParams(new FrameLayout.LayoutParams(embeddedWidth, embeddedHeight));
        embeddedView.bringToFront();

        // Once the stack is cleared, a later call with unchanged geometry returns false until
        // setLayout runs again.
        pendingMutatorsStack = null;
        return true;
    }

    public void setLayout(int left, int top, int width, int height, int embeddedWidth, int embeddedHeight, @NonNull FlutterMutatorsStack mutatorsStack) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.embeddedWidth = embeddedWidth;
        this.embeddedHeight = embeddedHeight;
        this.pendingMutatorsStack = mutatorsStack;
    }

    /**
     * 没有 MutatorsStack 时不绘制
     * @param canvas 画布
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Skips child drawing until a mutator stack has been applied.
        if (getMutatorsStack() == null) return;
        super.dispatchDraw(canvas);
    }

    /**
     * 没有 MutatorsStack 时不绘制
     * @param canvas 画布
     */
    @Override
    public void draw(Canvas canvas) {
        // Skips drawing the container itself until a mutator stack has been applied.
        if (getMutatorsStack() == null) return;
        super.draw(canvas);
    }

    /**
     * 获取被嵌入的 PlatformView 的 View 实例
     * @return 被嵌入的 PlatformView 的 View 实例
     */
    public View getEmbeddedView() {
        return platformView.getView();
    }

    public View getFlutterView(){
        return  flutterView;
    }

    /**
     * 获取 PlatformView 实例
     * @return 获取 PlatformView 实例
     */
    public PlatformView getPlatformView() {
        return platformView;
    }

    /**
     * 不拦截触摸事件
     * @param e 触摸事件
     * @return 是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false leaves every touch event to the child views.
        return false;
    }
}

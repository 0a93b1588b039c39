/*
 * Pooled record of a view's on-screen rectangle, taken relative to a second root view and clamped
 * to the screen, plus a text flag and fixed gaps of 10. obtainForView uses the view's own bounds,
 * and obtainForParent intersects them with the parent's bounds. Callers hand instances back
 * through recycle, and the pool keeps at most 100. The view reference is stored only when debug
 * info is enabled.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.data.ViewUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 记录每个View在画布上的信息，上下左右值
 */
public class ViewInfo {
    public int top;
    public int left;
    public int right;
    public int bottom;

    // 上下左右偏移量
    public int topGap;
    public int bottomGap;
    public int leftGap;
    public int rightGap;
    public boolean isText;

    // ViewInfo 对象池，为了减少GC
    private static final Queue<ViewInfo> pool = new LinkedList<ViewInfo>();
    /**
     * Shared by every caller; recycle adds to the pool only while it holds fewer than 100 entries.
     */
    private static final int MAX_POOL_SIZE = 100;

    /**
     * Set only when DynamicConstants.needDebugInfo is on; toString prints it.
     */
    public View view;

    // 初始化ViewInfo
    // 从pool中获取一个元素，如果获取失败需要new
    public static ViewInfo obtainForView(final View view, View secondRootView) {
        ViewInfo viewInfo = pool.poll();
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }

        // 获取View在secondRootView上的坐标值
        int[] secondRootViewLocation = ViewUtils.getRelativeLocation(view, secondRootView);

        // 获取是否为文本控件
        final boolean isTextView = view instanceof TextView;

        // 计算左坐标值
        int left = Math.max(0,secondRootViewLocation[0]);

        // 计算右坐标值
        int right = Math.min(ViewUtils.screenWidth , secondRootViewLocation[0] + view.getWidth());

        // 计算上坐标值，不小于0
        int top = Math.max(0 ,secondRootViewLocation[1]);
        // 计算下坐标值，不超过屏幕高度
        int bottom = Math.min(ViewUtils.screenHeight, secondRootViewLocation[1] + view.getHeight());

        viewInfo.isText = isTextView;

        // Edges are clamped separately: a view at x -50 with width 200 gets left 0 and right 150,
        // and a view wholly past one screen edge can end with right below left.
        viewInfo.left = left;
        viewInfo.right = right;
        viewInfo.top = top;
        viewInfo.bottom = bottom;

        // 上下左右偏移量暂时写死为10
        viewInfo.topGap = 10;
        viewInfo.bottomGap = 10;
        viewInfo.leftGap = 10;
        viewInfo.rightGap = 10;
        // 把原视图保存为其字段，用于调试。
        if(DynamicConstants.needDebugInfo){
            viewInfo.view = view;
        }
        return viewInfo;
    }

    // 初始化ViewInfo，区域限制在父容器范围内
    public static ViewInfo obtainForParent(final View view, View secondRootView) {
        ViewInfo viewInfo = pool.poll();
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }

        ViewParent parent = view.getParent();
        // A parent that is not a View gives a zero rectangle with zero gaps and no text flag.
        if(!(parent instanceof View)){
            viewInfo.left = viewInfo.right = viewInfo.top = viewInfo.bottom = 0;
            viewInfo.topGap = viewInfo.bottomGap = viewInfo.leftGap = viewInfo.rightGap = 0;
            viewInfo.isText = false;
            return viewInfo;
        }
        View parentView = (View) parent;
        // 获取父容器在secondRootView上的坐标值
        int[] secondRootViewLocation = ViewUtils.getRelativeLocation(parentView, secondRootView);


        // 计算上坐标值，不小于0
        int parentTop = Math.max(0 ,secondRootViewLocation[1]);
        // 计算下坐标值，不超过屏幕高度
        int parentBottom = Math.min(ViewUtils.screenHeight, secondRootViewLocation[1] + parentView.getHeight());

        // 计算左坐标值
        int parentLeft = Math.max(0,secondRootViewLocation[0]);

        // 计算右坐标值
        int parentRight = Math.min(ViewUtils.screenWidth , secondRootViewLocation[0] + parentView.getWidth());


        // 获取View在secondRootView上的坐标值
        secondRootViewLocation = ViewUtils.getRelativeLocation(view, secondRootView);

        // 获取是否为文本控件
        final boolean isTextView = view instanceof TextView;

        // 计算左坐标值
        int left = Math.max(0,secondRootViewLocation[0]);

        // 计算右坐标值
        int right = Math.min(ViewUtils.screenWidth , secondRootViewLocation[0] + view.getWidth());

        // 计算上坐标值，不小于0
        int top = Math.max(0 ,secondRootViewLocation[1]);
        // 计算下坐标值，不超过屏幕高度
        int bottom = Math.min(ViewUtils.screenHeight, secondRootViewLocation[1] + view.getHeight());

        viewInfo.isText = isTextView;

        // The stored rectangle is the view's clamped rectangle intersected with its parent's; a
        // child at y 0..500 inside a parent at y 100..300 becomes 100..300.
        viewInfo.left = Math.max(left,parentLeft);
        viewInfo.right = Math.min(right,parentRight);
        viewInfo.top = Math.max(top ,parentTop);
        viewInfo.bottom = Math.min(bottom,parentBottom);

        // 上下左右偏移量暂时写死为10
        viewInfo.topGap = 10;
        viewInfo.bottomGap = 10;
        viewInfo.leftGap = 10;
        viewInfo.rightGap = 10;

        // Everything is zeroed only when the view's own clamped rectangle is empty; an empty
        // intersection with the parent is not zeroed here.
        if(right - left <= 0 || bottom - top <= 0){
            // View 本身没有可见的矩形部分
            viewInfo.left = viewInfo.right = viewInfo.top = viewInfo.bottom = 0;
            viewInfo.topGap = viewInfo.bottomGap = viewInfo.leftGap = viewInfo.rightGap = 0;
        }

        // 把原视图保存为其字段，用于调试。
        if(DynamicConstants.needDebugInfo){
            viewInfo.view = view;
        }
        return viewInfo;
    }

    /**
     * 回收该对象
     */
    public void recycle(){
        // view is cleared only for instances that enter the pool; beyond 100 entries the object is
        // left for garbage collection.
        if(pool.size() < MAX_POOL_SIZE){
            this.view = null;
            pool.add(this);
        }
    }

    @Override
    public String toString() {
        // Debug form written by ShadowCalculator.dumpState.
        return "ViewInfo{" +
                "T=" + top +
                ",B=" + bottom +
                ",L=" + left +
                ",R=" + right +
                "," + view +
                '}';
    }
}

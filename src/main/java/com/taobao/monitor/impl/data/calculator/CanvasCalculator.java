/*
 * Estimates how much of a view tree is filled with content by recursing from the root view. Leaf
 * views that pass the earlier checks score 1 or 0.8 from their content, while containers either
 * score directly or feed their children's rectangles into a LineTreeCalculator sweep. setViews
 * must run before calculate. Each calculate resets the edit-focus flag, runs the recursion, then
 * recycles the rectangles and clears the drawables. The recursion records a matched focus view and
 * edit focus in fields that calculate reads when it builds the result.
 */
package com.taobao.monitor.impl.data.calculator;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.util.DeviceUtils;
import com.taobao.monitor.procedure.ViewToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CanvasCalculator implements ICalculator{

    private View rootView;
    private View focusView;
    // 计算过程中收集的 Drawable
    private final HashSet<Drawable> drawables = new HashSet<Drawable>();
    // 焦点在输入框
    private boolean hasEditFocus = false;
    // 焦点在 View
    private boolean hasFocusedView = false;
    /**
     * Cutoff used three ways: a child scoring above it counts as one solid rectangle, a partly
     * valid container scores exactly this value, and a leaf with invalid content scores it too.
     */
    private static final float validThreshold = 0.8f;

    // 从根节点开始递归计算整个布局结构的覆盖率
    private float calculateCoverage(View view,List<ViewInfo> viewInfos,View focusView){

        // Invisible views add nothing; this runs before the size shortcut, so a small hidden view
        // still scores 0.
        if (!ViewInfoCollector.isVisible(view,focusView)){
            return 0f;
        }

        // 判断当前View的高度是否小于 1/20 屏幕高度
        if (view.getHeight()< ViewUtils.screenHeight /20){
            // Short views count as fully covered; with a 2000 px screen any view under 100 px
            // returns 1 without looking at its children or tags.
            return 1f;
        }

        if (view instanceof ViewStub){
            return 0f;
        }

        try {
            // 判断当前的 View 是否为焦点 View
            if (ViewInfoCollector.isFocusedView(view, focusView)){
                // Keeps the matched view so calculate can report it, and scores this subtree 0 so
                // its content is left out.
                this.focusView = view;
                this.hasFocusedView = true;
                return 0f;
            }

            // 是否直接是填充内容的View
            Object validTag = view.getTag(ViewToken.VIEW_TAG_KEY);
            // A string tag under ViewToken.VIEW_TAG_KEY overrides the normal rules; other tags
            // fall through, and exceptions from these checks are swallowed so scoring continues
            // below.
            if (validTag instanceof String){
                if ("valid_view".equals(validTag)){
                    return 1f;
                }else if ("ignore_view".equals(validTag) || "invalid_view".equals(validTag)){
                    return 0f;
                }
            }
        }catch (Exception ignore){
            // 忽略异常，继续计算
        }

        if (view instanceof ViewGroup){
            ViewGroup parent = (ViewGroup) view;
            // Containers ViewInfoCollector accepts as valid are scored without visiting children:
            // 1 if fully valid, else 0.8.
            if (ViewInfoCollector.isValidContainer(parent)){
                if (ViewInfoCollector.isFullyValidContainer(parent)){
                    return 1f;
                }
                return validThreshold;
            }

            // 遍历子 View，覆盖率足够的子 View 直接作为一整块矩形
            View[] childViews = ViewUtils.getChildren(parent);
            int count = childViews.length;
            int validChildCount = 0;
            int coverChildCount = 0;
            for (int i = 0; i < count; i++) {
                View childView = childViews[i];
                if (childView == null){
                    // Stops at the first null entry; later children are neither counted nor
                    // measured.
                    break;
                }
                ++ validChildCount;
                // 先不考虑子节点重叠区域
                List<ViewInfo> childViewList = new ArrayList<ViewInfo>();
                float childCoverage = calculateCoverage(childView,childViewList,focusView);
                // A child above 0.8 is represented by its whole bounding rectangle and its finer
                // rectangles go back to the pool; otherwise its rectangles are passed up so the
                // parent's sweep sees the real gaps.
                if (childCoverage > validThreshold){
                    ++ coverChildCount;
                    // 直接加进来大块矩形，只算顶层矩形块
                    ViewInfo viewInfo = ViewInfo.obtainForView(childView,focusView);
                    viewInfos.add(viewInfo);
                    // 回收
                    for (ViewInfo viewInfoPool : childViewList){
                        viewInfoPool.recycle();
                    }
                }else {
                    viewInfos.addAll(childViewList);
                }
            }
            // 较矮的线性/相对布局，所有子 View 都有效时直接认为有效
            if (view.getHeight() < ViewUtils.screenHeight / 8
                    &&(parent instanceof LinearLayout || parent instanceof RelativeLayout)
                    && validChildCount == coverChildCount && validChildCount != 0){
                // With a 2000 px screen this applies to layouts under 250 px tall whose every
                // counted child scored above 0.8; the nonzero check keeps empty layouts out.
                return 1;
            }

            // 计算区域内的覆盖率
            LineTreeCalculator calculator = new LineTreeCalculator(DeviceUtils.dp2px(30));
            // Sweeps the gathered rectangles, each grown by 30 dp, over the container's on-screen
            // area; a rate above 0.8 is rounded up to 1.
            float containerCoverRate = calculator.calculateCoverRate(parent,viewInfos,focusView);
            if (containerCoverRate > validThreshold){
                return 1f;
            }
            return containerCoverRate;
        }
        // One-element array lets isValidContent report edit focus alongside its boolean result.
        final boolean[] outEditFocus = new boolean[1];
        // 判断叶子 View 的内容是否有效
        float imgRate = ViewInfoCollector.isValidContent(view,true,drawables,outEditFocus)?1f:validThreshold;
        // Any leaf that reports edit focus sets the flag for the rest of the pass.
        hasEditFocus = hasEditFocus || outEditFocus[0];
        return imgRate;
    }

    @Override
    public CalculateResult calculate() {

        List<ViewInfo> viewInfoList = new ArrayList<ViewInfo>();
        // Reset per pass because the recursion only ORs into this flag.
        hasEditFocus = false;
        float coverage = calculateCoverage(rootView,viewInfoList,focusView);
        // 回收一些矩形数据
        for (ViewInfo viewInfo: viewInfoList){
            // Rectangles are needed only during the sweeps, so the top-level ones return to the
            // pool once the score is known.
            viewInfo.recycle();
        }
        drawables.clear();
        boolean editFocus = this.hasEditFocus;
        // The stored view is reported only when a focus match was flagged; otherwise the result
        // carries null.
        View focusView = this.hasFocusedView?this.focusView:null;
        return new CalculateResult(CanvasCalculator.class,coverage,editFocus,focusView);
    }

    @Override
    public void setViews(View rootView,View focusView) {
        this.rootView = rootView;
        this.focusView = focusView;
    }

}

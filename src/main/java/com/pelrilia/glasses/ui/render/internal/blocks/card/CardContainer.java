/*
 * Builds a flexbox container that, when the ScrollOptions read from the properties say so, is
 * wrapped in a vertical ScrollView. In that mode the ScrollView is the returned view, while
 * children, their layout params and the flexbox properties all go to the inner FlexboxLayout. When
 * auto-scroll is configured, a ScrollController is created and then started by a global-layout
 * listener once the content overflows. update reapplies the container properties, then rebuilds
 * ScrollOptions and pushes any change in interval, step, delay, interactivity or scroll bar to the
 * controller; a switch between scrolling and non-scrolling after creation is logged and not
 * carried out.
 */
package com.pelrilia.glasses.ui.render.internal.blocks.card;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pelrilia.glasses.ui.ral.RenderCommand;
import com.pelrilia.glasses.ui.render.internal.blocks.BaseContainer;
import com.pelrilia.glasses.ui.render.internal.blocks.RenderContext;
import com.pelrilia.glasses.ui.render.internal.helper.ScrollController;
import com.pelrilia.glasses.ui.render.internal.style.LayoutParamsFactory;
import com.pelrilia.glasses.ui.render.internal.style.PropertyApplier;
import com.pelrilia.glasses.ui.render.internal.style.ScrollOptions;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Map;

public class CardContainer extends BaseContainer {
    
    private static final String TAG = "CardContainer";
    
    private FlexboxLayout flexboxLayout;
    private ScrollView scrollView;
    private ScrollController scrollController;
    /**
     * Kept between updates so that updateScrollController can compare the previous options with
     * the new ones.
     */
    private ScrollOptions scrollOptions;
    /**
     * Non-null only until it has started the initial scroll; the attach listener checks it before
     * adding it again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scrollLayoutListener;

    public CardContainer(String tag) {
        super(tag);
    }
    
    @Override
    protected ViewGroup createContainerView(RenderCommand command, RenderContext context) {
        // 先创建FlexboxLayout
        this.flexboxLayout = new FlexboxLayout(context.getContext());
        
        // 检查是否需要滚动
        this.scrollOptions = ScrollOptions.fromProperties(command.getProperties(), context);
        // The mode is fixed here, and later updates never add or remove the ScrollView.
        if (scrollOptions != null && scrollOptions.isScrollable()) {
            // 创建ScrollView并将FlexboxLayout作为子View
            this.scrollView = new ScrollView(context.getContext());
            
            // 设置ScrollView基础属性
            scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
            // Without fillViewport, content shorter than the viewport keeps its own height instead
            // of being stretched to fill it.
            scrollView.setFillViewport(false);
            
            // 将FlexboxLayout作为ScrollView的子View
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
            // Full width and content height let the FlexboxLayout grow taller than the ScrollView,
            // which is what makes it scrollable.
            scrollView.addView(flexboxLayout, params);
            
            // 初始化滚动控制器
            initializeScrollController(scrollView);
            
            // 按属性类型分发到需要的环节
            distributePropertiesByType(command.getProperties(), context);
            
            // scrollView is assigned before distributePropertiesByType runs, which is how that
            // method knows to split properties between the ScrollView and the inner layout;
            // BaseContainer stores this ScrollView as containerView.
            return scrollView;
        } else {
            // 按属性类型分发到需要的环节
            distributePropertiesByType(command.getProperties(), context);
            // Without scrolling, the FlexboxLayout is both the returned view and the parent of the
            // children.
            return this.flexboxLayout;
        }
    }
    
    @Override
    protected ViewGroup.LayoutParams createLayoutParamsForChild(ViewGroup container, RenderCommand childCommand, RenderContext context) {
        // In scroll mode, children live in the FlexboxLayout inside the ScrollView.
        ViewGroup parent = (scrollView != null && flexboxLayout != null) ? flexboxLayout : container;
        // container is whatever createContainerView returned, which is the ScrollView in scroll
        // mode, hence the swap above.
        return LayoutParamsFactory.createLayoutParamsForChild(childCommand, context.getContext(), parent);
    }
    
    @Override
    public void destroy() {
        // super.destroy clears the base reference first; the controller and the layout listener
        // are torn down afterwards, while scrollView is still set.
        super.destroy();
        
        // 清理滚动控制器
        if (scrollController != null) {
            scrollController.destroy();
            scrollController = null;
        }
        
        if (scrollView != null && scrollLayoutListener != null) {
            // Needed only when the listener never fired, because once it fires it removes itself
            // and nulls the field.
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollLayoutListener);
        }
        scrollLayoutListener = null;
        
        // 清理View引用
        flexboxLayout = null;
        scrollView = null;
    }
    
    /**
     * 更新容器属性和滚动状态
     */
    @Override
    public void update(RenderCommand command, RenderContext context) {
        // Container properties are applied before the scroll update, so configureScrollBarDisplay
        // still uses the previous scrollOptions there; a changed scroll bar setting is applied
        // afterwards by updateScrollController when a controller exists.
        updateContainerProperties(command, context);
        updateScrolling(command, context);
        this.command = command;
    }

    @Override
    protected void updateContainerProperties(RenderCommand command, RenderContext context) {
        // 按属性类型分发到需要的环节
        distributePropertiesByType(command.getProperties(), context);
        
        // 更新命令
        this.command.getProperties().putAll(command.getProperties());
    }
    
    /**
     * 按属性类型分发到需要的环节
     */
    private void distributePropertiesByType(Map<String, String> properties, RenderContext context) {
        // scrollView is non-null only in scroll mode, so this branch follows the mode fixed at
        // creation.
        if (scrollView != null) {
            // 滚动容器模式：基础属性应用在ScrollView，Flexbox属性应用在FlexboxLayout
            PropertyApplier.applyBaseProperties(properties, scrollView, context.getContext());
            PropertyApplier.applyFlexboxProperties(properties, flexboxLayout);
            
            // 处理滚动条显示控制
            if (scrollOptions != null) {
                configureScrollBarDisplay(scrollView, scrollOptions.isShowScrollBar());
            }
        } else {
            // 非滚动容器模式：基础属性和Flexbox属性都应用在FlexboxLayout
            PropertyApplier.applyBaseProperties(properties, flexboxLayout, context.getContext());
            PropertyApplier.applyFlexboxProperties(properties, flexboxLayout);
        }
    }
    
    /**
     * 配置ScrollBar显示
     */
    private void configureScrollBarDisplay(ScrollView scrollView, boolean showScrollBar) {
        // 设置滚动条显示状态
        scrollView.setVerticalScrollBarEnabled(showScrollBar);
        
        // When shown, the bar fades over 300 ms after 1000 ms without scrolling; hiding it leaves
        // these fade settings as they were.
        if (showScrollBar) {
            // 确保滚动条在可见时有适当的样式
            scrollView.setScrollbarFadingEnabled(true);
            scrollView.setScrollBarFadeDuration(300);
            scrollView.setScrollBarDefaultDelayBeforeFade(1000);
        }
    }
    
    /**
     * 更新滚动容器状态
     */
    private void updateScrolling(RenderCommand command, RenderContext context) {
        // 更新滚动选项
        ScrollOptions oldScrollOptions = scrollOptions;
        // The previous options are passed in and also kept aside, so the two can be compared
        // below.
        scrollOptions = ScrollOptions.fromProperties(oldScrollOptions, command.getProperties(), context);
        updateScrollController(oldScrollOptions, scrollOptions);
    }
    
    
    /**
     * 更新滚动控制器
     */
    private void updateScrollController(ScrollOptions oldOptions, ScrollOptions newOptions) {
        // Nothing is updated unless a controller exists, and one exists only for scroll mode with
        // a positive interval and step at creation; containers without one also skip the scroll
        // bar update here.
        if (oldOptions == null || scrollController == null) {
            return;
        }
        
        // 检查滚动模式是否发生变化
        if (oldOptions.isScrollable() != newOptions.isScrollable()) {
            // 滚动模式变化，当前实现不支持动态切换
            Log.w(TAG, "滚动模式发生变化，当前实现不支持动态切换");
            return;
        }
        
        // Both old and new options are non-scrolling at this point, so there is nothing to drive.
        if (!newOptions.isScrollable()) {
            return;
        }
        
        // 检查参数变化
        boolean paramsChanged = hasScrollControllerParamsChanged(oldOptions, newOptions);
        boolean scrollBarChanged = hasScrollBarDisplayChanged(oldOptions, newOptions);
        
        // 更新滚动控制器参数
        if (paramsChanged) {
            updateScrollControllerParams(newOptions);
        }
        
        // 更新滚动条显示设置
        if (scrollBarChanged) {
            updateScrollBarDisplay(newOptions);
        }
        
        // 如果参数没变但需要重新开始滚动
        if (!paramsChanged) {
            // When parameters changed, neither restart nor resume is called, and
            // updateScrollParams is left to handle the controller; otherwise a RESET scroll type
            // returns to the top and restarts, and any other type resumes.
            if (ScrollOptions.ScrollType.RESET.equals(newOptions.getScrollType())) {
                scrollController.scrollToTopAndRestart();
            } else {
                // 其他类型使用恢复逻辑
                scrollController.resumeAfterUpdate();
            }
        }
    }
    
    
    /**
     * 检查滚动控制器相关参数是否发生变化
     */
    private boolean hasScrollControllerParamsChanged(ScrollOptions oldOptions, ScrollOptions newOptions) {
        // A missing side counts as changed, so the caller pushes the new values.
        if (oldOptions == null || newOptions == null) {
            return true;
        }
        
        // These four are exactly the values the controller is constructed with, so any difference
        // means the controller needs them again.
        return oldOptions.getIntervalMs() != newOptions.getIntervalMs()
                || oldOptions.getStepPx() != newOptions.getStepPx()
                || oldOptions.getStartDelayMs() != newOptions.getStartDelayMs()
                || oldOptions.isInteractive() != newOptions.isInteractive();
    }
    
    /**
     * 检查ScrollBar显示属性是否发生变化
     */
    private boolean hasScrollBarDisplayChanged(ScrollOptions oldOptions, ScrollOptions newOptions) {
        if (oldOptions == null || newOptions == null) {
            return true;
        }
        
        return oldOptions.isShowScrollBar() != newOptions.isShowScrollBar();
    }
    
    /**
     * 更新滚动控制器参数
     */
    private void updateScrollControllerParams(ScrollOptions newOptions) {
        scrollController.updateScrollParams(
            newOptions.getIntervalMs(),
            newOptions.getStepPx(),
            newOptions.getStartDelayMs(),
            newOptions.isInteractive()
        );
    }
    
    /**
     * 更新ScrollBar显示设置
     */
    private void updateScrollBarDisplay(ScrollOptions newOptions) {
        if (scrollView != null) {
            configureScrollBarDisplay(scrollView, newOptions.isShowScrollBar());
        }
    }
    
    /**
     * 初始化滚动控制器
     */
    private void initializeScrollController(ScrollView scrollView) {
        // 检查是否启用自动滚动
        if (shouldEnableAutoScroll()) {
            createScrollController(scrollView);
            setupScrollLayoutListener(scrollView);
        }
    }
    
    /**
     * 创建滚动控制器
     */
    private void createScrollController(ScrollView scrollView) {
        // Built from the options at creation; later changes reach it through updateScrollParams
        // rather than a new controller.
        scrollController = new ScrollController(
            scrollView,
            scrollOptions.getIntervalMs(),
            scrollOptions.getStepPx(),
            scrollOptions.getStartDelayMs(),
            scrollOptions.isInteractive()
        );
        scrollController.attach();
    }
    
    /**
     * 设置滚动布局监听器
     */
    private void setupScrollLayoutListener(ScrollView scrollView) {
        scrollLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 当布局完成且可以滚动时启动
                if (scrollView.canScrollVertically(1) || scrollView.canScrollVertically(-1)) {
                    if (scrollController != null) {
                        scrollController.startInitialScroll();
                    }
                    // 移除监听器避免重复调用
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Nulling the field stops the attach listener from adding it again on a later
                    // attach, and tells destroy there is nothing left to remove.
                    scrollLayoutListener = null;
                }
            }
        };
        // Detached, the view hands out another observer than the window's, so the listener is
        // added and removed with attach and detach, until it has fired or destroy has run.
        scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (scrollLayoutListener != null) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(scrollLayoutListener);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (scrollLayoutListener != null) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(scrollLayoutListener);
                }
            }
        });
    }
    
    /**
     * 检查是否应该启用自动滚动
     */
    private boolean shouldEnableAutoScroll() {
        // Both interval and step must be positive; with either at 0 the ScrollView is still built,
        // but no controller or layout listener is created.
        return scrollOptions != null 
            && scrollOptions.getIntervalMs() > 0 
            && scrollOptions.getStepPx() > 0;
    }

    /**
     * Differs from the stored containerView in scroll mode, because that field holds the
     * ScrollView returned by createContainerView.
     */
    @Override
    public ViewGroup getContainerView() {
        // In scroll mode the ScrollView holds only the FlexboxLayout; children go into the latter.
        return scrollView != null ? flexboxLayout : super.getContainerView();
    }
}

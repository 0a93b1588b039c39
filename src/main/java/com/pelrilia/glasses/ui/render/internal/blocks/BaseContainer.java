/*
 * Base for renderables whose view holds children: createView is final and keeps the ViewGroup
 * returned by createContainerView, which getContainerView and the two-argument
 * createLayoutParamsForChild then use. update applies the subclass's container properties and only
 * afterwards stores the new command. destroy drops the container reference after the parent
 * cleanup.
 */
package com.pelrilia.glasses.ui.render.internal.blocks;

import android.view.View;
import android.view.ViewGroup;

import com.pelrilia.glasses.ui.ral.RenderCommand;

public abstract class BaseContainer extends Renderable {

    protected ViewGroup containerView;

    public BaseContainer(String tag) {
        super(tag);
    }

    @Override
    public void update(RenderCommand command, RenderContext context) {
        updateContainerProperties(command, context);
        // Stored only after updateContainerProperties, so a subclass still sees the previous
        // command in this.command while it applies the new one.
        this.command = command;
    }
    
    /**
     * 为子View更新layoutParams
     */
    public void updateChildParams(View childView, RenderCommand childCommand, RenderContext context) {
        if (childView != null && childCommand != null) {
            // 直接为子View生成和设置布局参数
            ViewGroup.LayoutParams newParams = createLayoutParamsForChild(childCommand, context);
            // A null result leaves the child's current layout params untouched.
            if (newParams != null) {
                childView.setLayoutParams(newParams);
            }
        }
    }
    
    /**
     * 子类更新容器属性
     */
    protected abstract void updateContainerProperties(RenderCommand command, RenderContext context);

    @Override
    protected final View createView(RenderCommand command, RenderContext context) {
        this.containerView = createContainerView(command, context);
        return this.containerView;
    }

    /**
     * 创建容器视图
     */
    protected abstract ViewGroup createContainerView(RenderCommand command, RenderContext context);

    /**
     * 为子View创建布局参数
     */
    protected abstract ViewGroup.LayoutParams createLayoutParamsForChild(ViewGroup container, RenderCommand command, RenderContext context);
    
    /**
     * 为子View创建布局参数
     */
    public ViewGroup.LayoutParams createLayoutParamsForChild(RenderCommand command, RenderContext context) {
        // Before createView or after destroy the container passed here is null, and the subclass
        // receives it as such.
        return createLayoutParamsForChild(this.containerView, command, context);
    }
    
    /**
     * 获取容器View
     */
    public ViewGroup getContainerView() {
        return this.containerView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after super.destroy, so the parent cleanup still runs while the reference is
        // set.
        this.containerView = null;
    }
}

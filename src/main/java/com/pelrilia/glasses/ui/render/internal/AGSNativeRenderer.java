/*
 * Turns RenderFrame command lists into a tree of Android Views inside a column FlexboxLayout,
 * which the constructor adds to the caller's container. renderFrame picks a path by frame type: a
 * full frame clears everything and runs its commands in list order, a diff frame regroups them
 * into removes, moves, creates, then updates, and a clear frame only empties the tree. Every live
 * element is kept in renderableMap by its sys id, and parent lookups go through that map, so a
 * parent has to exist before its children are created. renderFrame refuses to run off the main
 * thread, while clear and destroy do no such check.
 */
package com.pelrilia.glasses.ui.render.internal;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.pelrilia.glasses.ui.ral.RenderCommand;
import com.pelrilia.glasses.ui.ral.RenderFrame;
import com.pelrilia.glasses.ui.render.internal.blocks.BaseContainer;
import com.pelrilia.glasses.ui.render.internal.blocks.RenderContext;
import com.pelrilia.glasses.ui.render.internal.blocks.Renderable;
import com.pelrilia.glasses.ui.render.internal.blocks.RenderableFactory;
import com.pelrilia.glasses.ui.render.internal.blocks.UIActionDispatcher;
import com.pelrilia.glasses.ui.render.internal.style.LayoutParamsFactory;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AGS 原生渲染器
 * 负责根据 RenderFrame 渲染原生 Android View
 */
public class AGSNativeRenderer implements RenderContext {
    private static final String TAG = "AGSNativeRenderer";
    /**
     * A parent id equal to this, or a null or empty one, resolves to the inner root container in
     * getParentView.
     */
    private static final String ROOT_ELEMENT_PARENT_ID = "-1";

    // ==================== 渲染类型常量 ====================
    public static final String FRAME_TYPE_FULL = "full_render";
    public static final String FRAME_TYPE_DIFF = "diff_render";
    public static final String FRAME_TYPE_CLEAR = "clear_render";

    // ==================== 字段定义 ====================

    private final Context context;
    private final ViewGroup rootContainer;
    /**
     * Holds the rendered tree; clear empties only this view, so other children of the outer
     * container are left in place.
     */
    private final FlexboxLayout rootContainerProxy; // 内层根容器代理
    private final UIActionDispatcher actionDispatcher;
    /**
     * Maps sys id to live Renderable; an entry is stored only after its view was added to a
     * parent, and remove, full render and clear drop entries and destroy them.
     */
    private final Map<String, Renderable> renderableMap = new HashMap<>();

    // 渲染指标
    private int failedUpdateCount = 0;

    // ==================== 构造函数 ====================

    /**
     * 构造函数
     *
     * @param context 上下文（内部保存其 Application Context）
     * @param rootContainer 根容器（外部传入的容器）
     * @param actionDispatcher Action 分发器
     */
    public AGSNativeRenderer(Context context, ViewGroup rootContainer, UIActionDispatcher actionDispatcher) {
        // Only the application context is kept and handed to LayoutParamsFactory and to
        // renderables through getContext; the FlexboxLayout below is still built with the caller's
        // context.
        this.context = context.getApplicationContext();  // 使用 ApplicationContext 避免内存泄漏
        this.rootContainer = rootContainer;
        this.actionDispatcher = actionDispatcher;

        // 创建内层根容器代理（FlexboxLayout，纵向排列）
        this.rootContainerProxy = new FlexboxLayout(context);
        // Column direction stacks root-level elements from top to bottom.
        this.rootContainerProxy.setFlexDirection(FlexDirection.COLUMN);

        // 将根容器代理添加到外部传入的容器
        rootContainer.addView(rootContainerProxy, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    // ==================== 渲染方法 ====================

    /**
     * 渲染帧
     * 必须在主线程调用，内部假设UI线程操作
     * 
     * @param frame 渲染帧数据
     * @return true 如果渲染成功，false 如果部分失败
     */
    public boolean renderFrame(RenderFrame frame) {
        // 主线程断言检查
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread nothing is changed and the call reports failure.
            Log.e(TAG, "renderFrame() must be called on main thread!");
            return false;
        }
        
        if (frame == null) {
            Log.w(TAG, "RenderFrame is null, skipping rendering");
            // A null frame also leaves the tree untouched and returns false.
            return false;
        }

        // 重置失败计数
        failedUpdateCount = 0;

        // Only diff frames can return false: failedUpdateCount is reset above and raised only by
        // UPDATE commands whose id is unknown, so a diff frame with one such update returns false
        // even if every other command applied.
        String frameType = frame.getFrameType();
        List<RenderCommand> commands = frame.getCommands();

        // 根据帧类型分发
        if (FRAME_TYPE_FULL.equals(frameType)) {
            handleFullRender(commands);
        } else if (FRAME_TYPE_DIFF.equals(frameType)) {
            handleDiffRender(commands);
        } else if (FRAME_TYPE_CLEAR.equals(frameType)) {
            handleClearRender();
        } else {
            // 未知帧类型：警告并按 FULL_RENDER 处理以确保UI正确
            Log.w(TAG, "Unknown frame type: " + frameType + ", treating as full render to ensure UI correctness");
            // Unknown or null frame types fall back to a full render, which clears the tree first;
            // the result is then true because only diff frames report failures.
            handleFullRender(commands);
        }

        // 最终布局刷新
        rootContainerProxy.requestLayout();
        // Runs after every frame type, including clear, so the root is laid out once per frame
        // rather than once per command.
        rootContainerProxy.invalidate();

        // 差量渲染中存在失败的更新时返回 false
        return !FRAME_TYPE_DIFF.equals(frameType) || failedUpdateCount <= 0;
    }

    // ==================== 渲染处理方法 ====================

    /**
     * 处理全量渲染 (FULL_RENDER)
     * 清空现有UI，从头构建
     * 
     * @param commands 渲染指令列表
     */
    private void handleFullRender(List<RenderCommand> commands) {
        // 清空现有UI
        clear();

        // A null command list still clears, leaving an empty tree.
        if (commands != null) {
            // 全量指令按原始顺序执行
            for (RenderCommand command : commands) {
                // List order matters: a CREATE whose parent is created later in the list fails,
                // because getParentView cannot find that parent yet.
                executeCommand(command);
            }
        }
    }

    /**
     * 处理差量渲染 (DIFF_RENDER)
     * 对现有UI进行增量更新
     * 
     * @param commands 渲染指令列表
     */
    private void handleDiffRender(List<RenderCommand> commands) {
        // A null command list changes nothing and the frame reports success.
        if (commands != null) {
            // 按操作类型分组执行
            executeCommands(commands);
        }
    }

    /**
     * 处理清屏 (CLEAR)
     * 清空所有UI元素
     */
    private void handleClearRender() {
        // Any commands carried by a clear frame are ignored.
        clear();
    }

    /**
     * 执行单个渲染指令
     * 
     * @param command 渲染指令
     */
    private void executeCommand(RenderCommand command) {
        if (command == null) {
            Log.w(TAG, "Command is null, skipping");
            return;
        }

        String elementId = command.getSysId();
        RenderCommand.Operation operation = command.getOperation();
        // Commands without an operation are logged and skipped, not counted as failures.
        if (operation == null) {
            Log.w(TAG, "Command operation is null, skipping: " + elementId);
            return;
        }

        switch (operation) {
            case CREATE:
                createRenderable(command);
                break;

            case UPDATE:
                updateRenderable(command);
                break;

            case REMOVE:
                // REMOVE needs only the id; the rest of the command is not read.
                removeRenderableById(elementId);
                break;

            case MOVE:
                moveRenderable(command);
                break;

            default:
                Log.w(TAG, "Unknown operation type: " + operation);
                break;
        }
    }

    // ==================== CRUD 操作实现 ====================

    /**
     * 创建Renderable（CREATE操作）
     */
    private void createRenderable(RenderCommand command) {
        String elementId = command.getSysId();

        // 检查是否已存在（防止重复创建）
        if (renderableMap.containsKey(elementId)) {
            // A duplicate CREATE removes and destroys the existing element first, so its old view
            // leaves its parent before the new one is added.
            Log.w(TAG, "Renderable " + elementId + " already exists, will delete and recreate");
            removeRenderableById(elementId);
        }

        // 创建 Renderable 实例
        Renderable renderable = RenderableFactory.createBlock(command, this);
        // A null from the factory drops the command without touching the tree.
        if (renderable == null) {
            Log.e(TAG, "Failed to create Renderable for " + elementId + ", type: " + command.getElementType());
            return;
        }

        // 创建 View
        View view = renderable.create(command, this);
        if (view == null) {
            Log.e(TAG, "Failed to create View for " + elementId);
            return;
        }

        // 根据 parentId 找到父容器，如果父容器不存在，则创建失败
        String parentId = command.getParentId();
        ViewGroup parentContainer = getParentView(parentId);

        // The lookup fails when the parent id is unknown or its view is not a ViewGroup; the new
        // renderable is then destroyed and never stored.
        if (parentContainer == null) {
            Log.e(TAG, "Parent container not found: " + parentId + " for child " + elementId + ". Creation failed.");
            // 销毁已创建的 Renderable
            renderable.destroy();
            return;
        }

        // 使用 LayoutParamsFactory 生成布局参数
        ViewGroup.LayoutParams layoutParams = LayoutParamsFactory.createLayoutParamsForChild(command, context, parentContainer);

        // 添加到父容器，使用 index 保证顺序稳定性
        long targetIndex = command.getIndex();
        // The index is clamped to the child count, so index 5 in a parent with 3 children becomes
        // 3 and the view is appended; Math.toIntExact throws ArithmeticException for a long
        // outside int range.
        int safeIndex = Math.min(Math.toIntExact(targetIndex), parentContainer.getChildCount());
        parentContainer.addView(view, safeIndex, layoutParams);

        // 存储 Renderable 实例
        renderableMap.put(elementId, renderable);
    }

    /**
     * 更新 Renderable（UPDATE操作）
     */
    private void updateRenderable(RenderCommand command) {
        String elementId = command.getSysId();

        Renderable renderable = renderableMap.get(elementId);
        if (renderable == null) {
            Log.e(TAG, "Attempting to update non-existent Renderable " + elementId + ", skipping");
            // This is the only failure counted toward renderFrame's result.
            failedUpdateCount++;
            return;
        }

        // The renderable applies the properties first; layout keys then also rebuild LayoutParams
        // from the whole command.
        renderable.update(command, this);

        // 如果有布局属性变化，更新布局参数
        if (hasLayoutChanges(command)) {
            updateLayoutParam(command);
        }
    }

    /**
     * 删除Renderable（REMOVE操作）
     */
    private void removeRenderableById(String elementId) {
        // Removing from the map first means a second REMOVE for the same id is only logged; the
        // view is detached from whichever parent holds it now, then the renderable is destroyed.
        Renderable renderable = renderableMap.remove(elementId);
        if (renderable == null) {
            Log.w(TAG, "Attempting to remove non-existent Renderable " + elementId + ", may have been removed already");
            return;
        }

        View view = renderable.getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        renderable.destroy();
    }

    /**
     * 更新布局参数（UPDATE操作中的布局属性变化）
     */
    private void updateLayoutParam(RenderCommand command) {
        String elementId = command.getSysId();
        String parentId = command.getParentId();
        Renderable renderable = renderableMap.get(elementId);

        if (renderable != null && renderable.getView() != null) {
            // New params are built against the parent named in the command; if that parent cannot
            // be found, the old params stay as they are.
            ViewGroup parentContainer = getParentView(parentId);

            if (parentContainer != null) {
                ViewGroup.LayoutParams newParams = LayoutParamsFactory.createLayoutParamsForChild(command, context, parentContainer);
                renderable.getView().setLayoutParams(newParams);
            }
        }
    }

    /**
     * 移动Renderable（MOVE操作）
     * 将已有 View 从旧父容器中移除，再按 index 添加到新父容器，View 不会被重新 create()。
     */
    private void moveRenderable(RenderCommand command) {
        String elementId = command.getSysId();
        String newParentId = command.getParentId();
        // This conversion sits outside the try below, so an out-of-range index throws from this
        // method.
        final int index = Math.toIntExact(command.getIndex());

        Renderable renderable = renderableMap.get(elementId);
        if (renderable == null) {
            Log.e(TAG, "MOVE command failed: Renderable to move not found " + elementId);
            return;
        }

        View view = renderable.getView();
        if (view == null) {
            Log.e(TAG, "MOVE command failed: Renderable " + elementId + " internal View is null");
            return;
        }

        ViewGroup newParentContainer = getParentView(newParentId);
        if (newParentContainer == null) {
            Log.e(TAG, "MOVE command failed: New parent container not found " + newParentId);
            return;
        }

        ViewGroup oldParentContainer = (ViewGroup) view.getParent();
        // Compares with the current position before any removal; same parent and same index means
        // nothing to do.
        if (oldParentContainer == newParentContainer && oldParentContainer.indexOfChild(view) == index) {
            // 已在目标位置，无需移动
            return;
        }

        // 先从旧父容器移除，再添加到新父容器
        try {
            if (oldParentContainer != null) {
                oldParentContainer.removeView(view);
            }
            // Ensure index is within bounds for the new parent
            int safeIndex = Math.min(index, newParentContainer.getChildCount());
            // Clamped after removal from the old parent: moving the child at 0 to index 2 in a
            // parent of 3 leaves 2 children, min(2, 2) is 2, so it is appended. Exceptions are
            // logged, not rethrown, and failed moves are not counted.
            newParentContainer.addView(view, safeIndex);
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while executing MOVE operation", e);
        }
    }

    /**
     * 指令执行顺序：REMOVE（逆序） → MOVE → CREATE → UPDATE（所有操作都执行）
     */
    private void executeCommands(List<RenderCommand> commands) {
        // Commands are bucketed by operation, keeping list order within each bucket; nulls are
        // dropped without logging here.
        List<RenderCommand> createCmds = new ArrayList<>();
        List<RenderCommand> updateCmds = new ArrayList<>();
        List<RenderCommand> removeCmds = new ArrayList<>();
        List<RenderCommand> moveCmds = new ArrayList<>();

        for (RenderCommand cmd : commands) {
            if (cmd == null || cmd.getOperation() == null) {
                continue;
            }
            switch (cmd.getOperation()) {
                case CREATE:
                    createCmds.add(cmd);
                    break;
                case UPDATE:
                    updateCmds.add(cmd);
                    break;
                case REMOVE:
                    removeCmds.add(cmd);
                    break;
                case MOVE:
                    moveCmds.add(cmd);
                    break;
            }
        }

        // REMOVE 按收集顺序的相反次序执行
        Collections.reverse(removeCmds);
        // Reversed so a later-listed remove runs first: [parent, child] removes the child and then
        // the parent.
        for (RenderCommand cmd : removeCmds) {
            executeCommand(cmd);
        }

        // 执行 MOVE
        for (RenderCommand cmd : moveCmds) {
            // Moves run before creates, so a move cannot target a parent created in this same
            // frame.
            executeCommand(cmd);
        }

        // 执行 CREATE（按原始顺序）
        for (RenderCommand cmd : createCmds) {
            // Running after removes lets an id removed and created in one frame end up as the new
            // element; parents still need to come before children in the list.
            executeCommand(cmd);
        }

        // 执行 UPDATE（UI 属性更变刷新）
        for (RenderCommand cmd : updateCmds) {
            // Updates run last so they can reach elements created in this same frame.
            executeCommand(cmd);
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 获取父容器
     * 
     * @param parentId 父容器ID
     * @return 父容器 ViewGroup，如果找不到则返回null
     */
    private ViewGroup getParentView(String parentId) {
        // The null test comes first so isEmpty is never called on null.
        if (parentId == null || ROOT_ELEMENT_PARENT_ID.equals(parentId) || parentId.isEmpty()) {
            return rootContainerProxy;
        }

        Renderable parentRenderable = renderableMap.get(parentId);
        if (parentRenderable != null) {
            // 支持通过接口获取容器View
            if (parentRenderable instanceof BaseContainer) {
                // A container can expose an inner view for its children that differs from its main
                // view.
                return ((BaseContainer) parentRenderable).getContainerView();
            } else {
                // 兼容旧逻辑
                View parentView = parentRenderable.getView();
                if (parentView instanceof ViewGroup) {
                    return (ViewGroup) parentView;
                }
                Log.w(TAG, "Parent Renderable " + parentId + " main view is not a ViewGroup");
            }
        } else {
            Log.w(TAG, "Parent Renderable not found: " + parentId);
        }

        // A null here makes create destroy its renderable, move abort and layout updates be
        // skipped.
        return null;
    }

    /**
     * 检查是否有布局参数变化
     * 
     * @param command 渲染指令
     * @return true 如果有布局参数变化，false 否则
     */
    private boolean hasLayoutChanges(RenderCommand command) {
        Map<String, String> properties = command.getProperties();
        // Expects non-null properties; the presence of any of these keys triggers a LayoutParams
        // rebuild, and values are not compared with the current ones.
        return properties.containsKey("width")
                || properties.containsKey("height")
                || properties.containsKey("margin")
                || properties.containsKey("flex_grow")
                || properties.containsKey("align_self")
                || properties.containsKey("gravity");
    }

    // ==================== Getter 和工具方法 ====================

    /**
     * 获取上下文
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 分发UI事件
     */
    @Override
    public void dispatchUIEvent(String actionId, String parentId) {
        // Events are dropped when no dispatcher was supplied.
        if (actionDispatcher != null) {
            actionDispatcher.dispatchUIEvent(actionId, parentId);
        }
    }

    /**
     * 清空所有UI元素
     */
    public void clear() {
        // 清空根容器代理
        rootContainerProxy.removeAllViews();
        
        // 销毁所有 Renderable
        for (Renderable renderable : renderableMap.values()) {
            // Each renderable is destroyed once after its views are detached, and the map is then
            // emptied.
            renderable.destroy();
        }
        renderableMap.clear();
    }

    /**
     * 销毁渲染器，清理资源
     */
    public void destroy() {
        // Clears first so every renderable is destroyed, then detaches the proxy from the outer
        // container.
        clear();

        // 从外部容器中移除内层根容器代理
        if (rootContainer != null && rootContainerProxy != null) {
            rootContainer.removeView(rootContainerProxy);
        }
    }
}

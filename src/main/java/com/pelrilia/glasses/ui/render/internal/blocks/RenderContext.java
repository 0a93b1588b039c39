package com.pelrilia.glasses.ui.render.internal.blocks;

import android.content.Context;

/**
 * What a Renderable may use from its renderer.
 */
public interface RenderContext {

    Context getContext();

    void dispatchUIEvent(String actionId, String parentId);
}

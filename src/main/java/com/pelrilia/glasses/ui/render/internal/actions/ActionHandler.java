package com.pelrilia.glasses.ui.render.internal.actions;

import com.pelrilia.glasses.ui.ral.card.Action;

/**
 * Business handler for a CALLBACK action, registered in {@link ActionHandlerRegistry}.
 */
public interface ActionHandler {

    void handle(Action action);
}

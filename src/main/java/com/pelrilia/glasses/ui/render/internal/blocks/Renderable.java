/*
 * Base for rendered elements. create stores the command and builds the view through the subclass's
 * createView, keeping both. update applies later changes and destroy drops the view.
 * RenderableFactory sets the tag from the command's sysId.
 */
package com.pelrilia.glasses.ui.render.internal.blocks;

import android.view.View;

import com.pelrilia.glasses.ui.ral.RenderCommand;

/**
 * One rendered element: builds its view from a CREATE command and applies later UPDATEs.
 */
public abstract class Renderable {

    protected final String tag;
    protected RenderCommand command;
    protected View view;

    public Renderable(String tag) {
        this.tag = tag;
    }

    /**
     * getView and getCommand return null until this has run.
     */
    public View create(RenderCommand command, RenderContext context) {
        this.command = command;
        this.view = createView(command, context);
        return this.view;
    }

    protected abstract View createView(RenderCommand command, RenderContext context);

    public abstract void update(RenderCommand command, RenderContext context);

    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public RenderCommand getCommand() {
        return command;
    }

    /**
     * Only the view is dropped; the command and tag stay.
     */
    public void destroy() {
        view = null;
    }
}

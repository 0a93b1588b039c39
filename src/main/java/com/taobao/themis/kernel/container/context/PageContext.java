/*
 * Holds the page container a page is shown in and reaches the title bar through it. A null
 * container gives a null title bar instead of throwing.
 */
package com.taobao.themis.kernel.container.context;

import com.taobao.themis.kernel.container.ui.IPageContainer;
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar;

/** Ties a page to the container view that shows it. */
public class PageContext {
    private final IPageContainer pageContainer;

    public PageContext(IPageContainer pageContainer) {
        this.pageContainer = pageContainer;
    }

    public IPageContainer getPageContainer() {
        return pageContainer;
    }

    public ITitleBar getTitleBar() {
        return pageContainer == null ? null : pageContainer.getTitleBar();
    }
}

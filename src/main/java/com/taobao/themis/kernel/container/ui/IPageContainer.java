package com.taobao.themis.kernel.container.ui;

import android.view.View;

import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar;

/** The view that holds a page: title bar on top, the page's content below. */
public interface IPageContainer {
    View getView();

    ITitleBar getTitleBar();

    /** Puts the page's content (e.g. its web view) below the title bar. */
    void setContentView(View view);
}

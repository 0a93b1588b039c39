package com.taobao.themis.kernel.container.ui.titlebar;

import android.view.View;

import com.taobao.themis.kernel.container.Window;
import com.taobao.themis.kernel.page.ITMSPage;

/** A page's title bar. */
public interface ITitleBar {
    View getContentView();

    void setTitle(String title, String subTitle);

    void setStyle(Window.Theme theme);

    /** Binds the bar to the page it heads. */
    void b(ITMSPage page);

    void onShow();

    void onHide();
}

package com.taobao.themis.kernel.container.ui.titlebar;

import android.view.View;

/** The tab bar of a tabbed app. */
public interface ITabBar {
    View getContentView();
}

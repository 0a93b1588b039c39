/*
 * Customizes the default Themis container view factory. Before the default page container is
 * built, it attaches a render listener that paints the page view with a background color
 * WebViewUtils derives from the page's e() string. It then supplies a ThemisTitleBar unless that
 * string carries the nav bar flag or the instance reports an embedded container.
 */
package com.alibaba.wow.webview.themis.factory;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.webview.ui.view.ThemisTitleBar;
import com.alibaba.wow.webview.util.WebViewUtils;
import com.taobao.themis.inside.adapter.DefaultContainerViewFactory;
import com.taobao.themis.kernel.TMSContainerType;
import com.taobao.themis.kernel.container.ui.IPageContainer;
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar;
import com.taobao.themis.kernel.page.ITMSPage;

public class WowContainerViewFactory extends DefaultContainerViewFactory {

    private final static String navBarHiddenParam = "_ali_nav_bar_=false";

    @Override
    @Nullable
    public IPageContainer L0(@NonNull Context context, @NonNull final ITMSPage page) {

        page.s(new ITMSPage.RenderListener() {
            @Override
            public void a(@NonNull ITMSPage renderPage) {
            }

            @Override
            public void b(@NonNull ITMSPage renderPage) {
                // When either the color or the view is null, the page keeps its existing
                // background.
                Integer color = WebViewUtils.getPageBgColor(renderPage.e());
                View parent = renderPage.getView();
                if (color != null && parent != null) {
                    parent.setBackgroundColor(color);
                }
            }
        });

        return super.L0(context, page);
    }

    @Override
    @Nullable
    public ITitleBar n0(@NonNull Context context, @NonNull ITMSPage tmsPage) {

        // Any e() string containing _ali_nav_bar_=false anywhere gets no title bar.
        if (tmsPage.e().contains(navBarHiddenParam)) {
            return null;
        }

        // Embedded containers also get none; only pages passing both checks get a ThemisTitleBar.
        if (tmsPage.getInstance().d0() == TMSContainerType.EMBEDDED) {
            return null;
        }

        return new ThemisTitleBar(context, tmsPage);
    }
}

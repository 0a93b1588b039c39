package com.taobao.themis.kernel.page;

import android.view.View;

import com.taobao.themis.kernel.TMSInstance;
import com.taobao.themis.kernel.container.context.PageContext;
import com.taobao.themis.kernel.extension.page.IPageExtension;

/** One page of a container instance: its url, view, extensions and listeners. */
public interface ITMSPage {
    TMSInstance getInstance();

    <T extends IPageExtension> T getExtension(Class<T> type);

    /** The renderer of the page, e.g. "WEB". */
    String getRenderType();

    PageContext getPageContext();

    PageParams getPageParams();

    /** The page's url. */
    String e();

    /** Adds a listener of the page's rendering. */
    void s(RenderListener listener);

    View getView();

    /** Loads url in the page; null reloads the current document. */
    void reload(String url);

    /** What the page was opened with. */
    class PageParams {
        private final PageModel pageModel;

        public PageParams(PageModel pageModel) {
            this.pageModel = pageModel;
        }

        public PageModel getPageModel() {
            return pageModel;
        }
    }

    /** The page as the app's manifest describes it. */
    class PageModel {
        private final String url;
        private String protocol;
        private String version;
        private String renderer;

        public PageModel(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getRenderer() {
            return renderer;
        }

        public void setRenderer(String renderer) {
            this.renderer = renderer;
        }
    }

    /** Steps of a page's life; each does nothing unless a listener overrides it. */
    interface LifeCycleListener {
        default void onPageCreate(ITMSPage page) {
        }

        default void onPageResume(ITMSPage page) {
        }

        default void onPagePause(ITMSPage page) {
        }

        default void onPageShow(ITMSPage page) {
        }

        default void onPageHide(ITMSPage page) {
        }

        default void onPageDestroy(ITMSPage page) {
        }
    }

    /** a: the page started rendering; b: it finished. */
    interface RenderListener {
        void a(ITMSPage page);

        void b(ITMSPage page);
    }
}

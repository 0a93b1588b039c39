/*
 * Owns one container's state and drives its first page. render pushes a web page onto the page
 * stack, runs the fixed page lifecycle listeners, attaches the page's view to a lazily made
 * FrameLayout and tells the render listeners before loading. Resume, pause, back and reload then
 * go to whichever page is on top. The page reports back through the notify methods, which fan out
 * to the render listeners. destroy is one-way: it runs each page's destroy callbacks, releases web
 * pages, empties the stack and the view, and drops the render listeners.
 */
package com.taobao.themis.kernel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.themis.kernel.extension.instance.IInstanceExtension;
import com.taobao.themis.kernel.metaInfo.manifest.AppManifest;
import com.taobao.themis.kernel.page.ITMSPage;
import com.taobao.themis.kernel.page.lifecycle.APMLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.OrientationLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.RUMLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.SessionLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.TitleBarLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.UTLifeCycleListener;
import com.taobao.themis.kernel.solution.TMSSolutionType;
import com.taobao.themis.web.runtime.TMSWebPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One running container: an activity (or a host view) showing the pages of one url. render() opens
 * the first page; the render listeners hear how launch and rendering go.
 */
public class TMSInstance extends DataStore implements Node {
    private final Activity activity;
    private final String url;
    private final TMSContainerType containerType;
    private final TMSSolutionType solutionType;
    private final ContainerConfig containerConfig;
    /**
     * Holds the page stack: render adds to it, destroy empties it, and every lifecycle call acts
     * on its top page.
     */
    private final PageManager pageManager = new PageManager();
    private final MetaInfo metaInfo = new MetaInfo();
    private final ContainerModel containerModel = new ContainerModel();
    /**
     * Copy-on-write, so each notify loop walks a snapshot; a listener that removes itself, or
     * another thread adding one, does not disturb a loop in progress.
     */
    private final List<IRenderListener> renderListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by each extension's concrete class, so registering a second extension of the same
     * class replaces the first.
     */
    private final Map<Class<?>, IInstanceExtension> extensions = new ConcurrentHashMap<>();
    /**
     * Fixed at construction and called in list order for every page event, title bar first and RUM
     * last.
     */
    private final List<ITMSPage.LifeCycleListener> lifeCycleListeners;
    private FrameLayout rootView;
    /**
     * Set once by destroy and never cleared; render and destroy check it so they do nothing
     * afterwards.
     */
    private boolean destroyed;

    public TMSInstance(Activity activity, String url, TMSContainerType containerType, TMSSolutionType solutionType) {
        this.activity = activity;
        this.url = url;
        this.containerType = containerType;
        this.solutionType = solutionType;
        // Every instance made by this constructor reports that it is not hosted in a fragment.
        this.containerConfig = new ContainerConfig(false);
        this.lifeCycleListeners = Collections.unmodifiableList(Arrays.asList(
                new TitleBarLifeCycleListener(), new OrientationLifeCycleListener(), new SessionLifeCycleListener(),
                new UTLifeCycleListener(), new APMLifeCycleListener(), new RUMLifeCycleListener()));
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public String getUrl() {
        return url;
    }

    public TMSContainerType getContainerType() {
        return containerType;
    }

    /**
     * Returns the same value as getContainerType.
     */
    public TMSContainerType d0() {
        return containerType;
    }

    public TMSSolutionType getSolutionType() {
        return solutionType;
    }

    /**
     * Returns the same value as getSolutionType.
     */
    public TMSSolutionType p0() {
        return solutionType;
    }

    public ContainerConfig getContainerConfig() {
        return containerConfig;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public MetaInfo getMetaInfo() {
        return metaInfo;
    }

    public ContainerModel getContainerModel() {
        return containerModel;
    }

    @SuppressWarnings("unchecked")
    public <T extends IInstanceExtension> T getExtension(Class<T> type) {
        // Scans all extensions instead of looking up the key, so asking for an interface finds any
        // implementation of it. If several match, the map's iteration order decides which one
        // comes back; if none matches, the result is null.
        for (IInstanceExtension extension : extensions.values()) {
            if (type.isInstance(extension)) {
                return (T) extension;
            }
        }
        return null;
    }

    public void registerExtension(IInstanceExtension extension) {
        extensions.put(extension.getClass(), extension);
    }

    /** Adds a listener of launch and rendering. */
    public void B0(IRenderListener listener) {
        // Null, and a listener already present (by equals), are ignored, so each listener hears
        // each event once.
        if (listener != null && !renderListeners.contains(listener)) {
            renderListeners.add(listener);
        }
    }

    public void removeRenderListener(IRenderListener listener) {
        renderListeners.remove(listener);
    }

    /** The view that shows the instance's pages. */
    public ViewGroup getView() {
        // Made on the first call and reused afterwards, so every caller gets the same view, sized
        // to fill its parent.
        if (rootView == null) {
            rootView = new FrameLayout(activity);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return rootView;
    }

    /** Opens the first page of the url in the instance's view. */
    public void render() {
        // Renders only once: a destroyed instance, or one that already has a page, returns without
        // notifying anyone.
        if (destroyed || pageManager.getCurrentPage() != null) {
            return;
        }
        // A null or empty url fails through the render listeners' error path with code
        // TMS_ERR_URL_EMPTY and pushes no page.
        if (url == null || url.isEmpty()) {
            notifyRenderError(new TMSError("TMS_ERR_URL_EMPTY", "url is empty"));
            return;
        }
        TMSWebPage page = new TMSWebPage(this, url);
        // Pushed before the create callbacks, so the page is already the current page while they
        // run.
        pageManager.pushPage(page);
        for (ITMSPage.LifeCycleListener listener : lifeCycleListeners) {
            listener.onPageCreate(page);
        }
        // The page's view goes into the root view, which getView creates here if the host never
        // asked for it.
        View pageView = page.getView();
        getView().addView(pageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Listeners hear b() after the page view is attached and before loading starts.
        for (IRenderListener listener : renderListeners) {
            listener.b();
        }
        // Show callbacks run as soon as loading is started, without waiting for the page to report
        // that it is ready.
        page.load();
        for (ITMSPage.LifeCycleListener listener : lifeCycleListeners) {
            listener.onPageShow(page);
        }
    }

    /** Reopens the instance's page on another url. */
    public void reload(String newUrl) {
        ITMSPage page = pageManager.getCurrentPage();
        if (page != null) {
            // Only the top page reloads. With no page, nothing happens and render is not started.
            page.reload(newUrl);
        }
    }

    public void onResume() {
        ITMSPage page = pageManager.getCurrentPage();
        if (page != null) {
            // Resume and pause reach only the top page, and they are skipped while render has not
            // pushed one.
            for (ITMSPage.LifeCycleListener listener : lifeCycleListeners) {
                listener.onPageResume(page);
            }
        }
    }

    public void onPause() {
        ITMSPage page = pageManager.getCurrentPage();
        if (page != null) {
            for (ITMSPage.LifeCycleListener listener : lifeCycleListeners) {
                listener.onPagePause(page);
            }
        }
    }

    public boolean onBackPressed() {
        ITMSPage page = pageManager.getCurrentPage();
        // True only when the top page is a web page that could go back; otherwise false, which
        // leaves the back press to the caller.
        return page instanceof TMSWebPage && ((TMSWebPage) page).goBack();
    }

    public void destroy() {
        // A second destroy returns at once, so pages are not released twice.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Each page first gets every listener's destroy callback, and only then is a web page
        // released.
        for (ITMSPage page : pageManager.pages) {
            for (ITMSPage.LifeCycleListener listener : lifeCycleListeners) {
                listener.onPageDestroy(page);
            }
            if (page instanceof TMSWebPage) {
                ((TMSWebPage) page).release();
            }
        }
        // Emptying the stack makes getCurrentPage return null, so resume, pause, back and reload
        // do nothing afterwards.
        pageManager.pages.clear();
        if (rootView != null) {
            rootView.removeAllViews();
        }
        // Notify calls made after this point reach no listener.
        renderListeners.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Called by the page when its document is ready to show. */
    public void notifyRenderReady() {
        for (IRenderListener listener : renderListeners) {
            listener.c();
        }
    }

    public void notifyRenderSuccess() {
        for (IRenderListener listener : renderListeners) {
            listener.a();
        }
    }

    public void notifyRenderError(TMSError error) {
        for (IRenderListener listener : renderListeners) {
            listener.d(error);
        }
    }

    /** a: rendered; b: launched; c: ready to render; d: failed. */
    public interface IRenderListener {
        void a();

        void b();

        void c();

        void d(TMSError error);
    }

    /** Options of how the container is hosted. */
    public static class ContainerConfig {
        private final boolean fragmentContainer;

        public ContainerConfig(boolean fragmentContainer) {
            this.fragmentContainer = fragmentContainer;
        }

        public boolean isFragmentContainer() {
            return fragmentContainer;
        }
    }

    /** The pages of the instance, the last one on top. */
    public static class PageManager {
        private final List<ITMSPage> pages = new CopyOnWriteArrayList<>();

        public ITMSPage getCurrentPage() {
            // The top is the last element. An empty stack gives null, which the callers here all
            // handle.
            return pages.isEmpty() ? null : pages.get(pages.size() - 1);
        }

        /** The url of the page on top. */
        public String getCurrentPageInfo() {
            ITMSPage page = getCurrentPage();
            // Null when no page is on top; otherwise whatever the top page's e() returns.
            return page == null ? null : page.e();
        }

        /**
         * Package-private, so only code in this package, such as render, adds pages.
         */
        void pushPage(ITMSPage page) {
            pages.add(page);
        }
    }

    /** What is known of the app: its manifest, once fetched. */
    public static class MetaInfo {
        private AppManifest manifest;

        public AppManifest getManifest() {
            return manifest;
        }

        public void setManifest(AppManifest manifest) {
            this.manifest = manifest;
        }
    }

    /** The app's container layout: its tab bar, when it has one. */
    public static class ContainerModel {
        private TabBarModel tabBar;

        public TabBarModel getTabBar() {
            return tabBar;
        }

        public void setTabBar(TabBarModel tabBar) {
            this.tabBar = tabBar;
        }
    }

    /** The texts of the tabs. */
    public static class TabBarModel {
        /**
         * Public and mutable; TMSTabBar.bindTabBar makes one tab per entry, in list order.
         */
        public final List<String> items = new ArrayList<>();
    }
}

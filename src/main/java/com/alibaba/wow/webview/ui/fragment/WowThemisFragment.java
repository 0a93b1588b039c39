/*
 * Hosts a TMSEmbed instance for the URL passed in arguments, with loading, no-network and retry
 * handling. onAttach copies the arguments into startParams, reuses a pooled embed for that URL or
 * builds a new one, attaches the listener and calls w() with timing. onCreateView then puts the
 * embed's view from i() into a FrameLayout, and adds a status layout when the network is unusable.
 * Retry and network recovery go through reloadEmbed, which posts resetEmbed. onDestroyView calls
 * d(), clears the field and drops the pool entry, so a later attach with the same URL cannot get
 * the disposed instance.
 */
package com.alibaba.wow.webview.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.wow.baselibrary.base.BaseFragment;
import com.alibaba.wow.baseutil.utils.MainTaskHandler;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.webview.extension.embed.WowTMSEmbedRdListener;
import com.alibaba.wow.webview.extension.interceptor.page.ContainerRenderInterceptor;
import com.alibaba.wow.webview.ui.WowTMSFragmentCreator;
import com.alibaba.wow.webview.util.WebLog;
import com.alibaba.wow.webview.util.WebViewUtils;
import com.taobao.themis.external.embed.SafeAreaConfig;
import com.taobao.themis.external.embed.TMSEmbed;
import com.taobao.themis.external.embed.WebStartParams;

public class WowThemisFragment extends BaseFragment {

  private static final String TAG = "WowThemisFragment";

  /**
   * Written by loadArguments, checked by createEmbed, and passed again to j() on every reset, so
   * it must hold the arguments before onAttach does anything else.
   */
  private final WebStartParams startParams = new WebStartParams();
  // 拦截器用于在页面加载过程中展示loading和错误页面
  private final ContainerRenderInterceptor renderInterceptor = new ContainerRenderInterceptor();
  // Themis的实例
  private TMSEmbed embed;
  // 展示页面
  private View pageView;

  /**
   * Returns 0 because onCreateView builds the whole view tree in code.
   */
  @Override
  public int getLayoutResId() {
    return 0;
  }

  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {}

  // 重写背景
  protected Integer getBackgroundResId() {
    // Returning null makes onCreateView use a transparent background; a subclass overrides this to
    // supply a drawable resource.
    return null;
  }

  /** 创建容器视图 */
  private void createContainerView(@NonNull Context context, ViewGroup root) {
    // wifi连上有网络直接进
    if (WebViewUtils.isNetworkUsable(context)) {
      // When the network is usable no status layout is added and pageView stays null, so
      // resetEmbed skips its hide step.
      return;
    }
    // 否则显示无网络页面
    renderInterceptor.observeNetwork(this::reloadEmbed);
    // Both the network observer and the status layout's retry action call reloadEmbed, so either
    // path restarts the same embed.
    pageView =
        renderInterceptor.attachStatusLayout(
            root,
            null,
            this::reloadEmbed);
    pageView.setPadding(0, 0, 0, 0);
  }

  // 处理传递的参数
  private void loadArguments() {
    // Without arguments startParams keeps whatever it held, and createEmbed also returns null in
    // that case.
    if (getArguments() == null) {
      return;
    }
    // 加载URL
    startParams.setUrl(getArguments().getString("url",""));
    // 安全距离，因为embed会默认有顶部安全距离，布局底部需要自己处理
    startParams.setSafeArea(
        new SafeAreaConfig(getArguments().getInt("safeAreaTop",0), getArguments().getInt("safeAreaBottom",0), 0, 0));
    // 是否透明背景
    startParams.setBgTransparent(getArguments().getBoolean("bgTransparent",false));

  }

  /** 创建Themis */
  private TMSEmbed createEmbed() {
    // 检查Activity和参数是否存在
    if (getActivity() == null || getArguments() == null) {
      // Each null return here makes onAttach log a render failure; onCreateView then adds no embed
      // view, only the status layout.
      return null;
    }
    // 检查URL是否有效
    if (StringUtils.isEmpty(startParams.getUrl())) {
      return null;
    }
    // 检查安全区域配置
    if (startParams.getSafeArea() == null) {
      return null;
    }
    // 使用WowTMSFragmentCreator创建Themis实例
    return WowTMSFragmentCreator.INSTANCE.createEmbed(
            getActivity(),
            startParams.getUrl(),
            startParams.getSafeArea().j(),
            startParams.getSafeArea().g(),
            startParams.getBgTransparent(),
            false,
            false);
  }

  /**
   * Reads the field into a local so that the whole sequence acts on one instance. It does nothing
   * once onDestroyView has set embed to null.
   */
  private void resetEmbed() {
    TMSEmbed currentEmbed = embed;
    if (currentEmbed != null) {
      // The order is d(), then j() with the current startParams, then w(). This reuses the same
      // object instead of building a new one.
      currentEmbed.d();
      currentEmbed.j(startParams);
      currentEmbed.w();
      if (pageView != null) {
        // The no-network view is hidden once a reload starts. It is not shown again from this
        // class.
        pageView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Used as the callback for both the network observer and retry, and posts through
   * MainTaskHandler so the reset runs as its own task after the caller's callback returns.
   */
  private void reloadEmbed() {
    WebLog.logDebug(TAG, "reload themis embed");
    MainTaskHandler.post(this::resetEmbed);
  }

  /**
   * The embed is obtained here, before onCreateView runs, so its view is ready when the layout is
   * built. WebView initialization runs first, and the arguments are loaded before the pool lookup
   * because the pool is keyed by URL.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    // 首先调用父类的onAttach
    super.onAttach(context);
    // 确保WebView容器已经正确初始化
    WebViewUtils.ensureWebviewInitialized();
    // 加载Arguments
    loadArguments();
    // 检查start参数是否存在
    if (startParams.getUrl() == null) {
      // Only null stops here. An empty URL still reaches the pool lookup, and createEmbed then
      // rejects it.
      return;
    }
    // 尝试从缓存中获取预创建的Themis实例
    TMSEmbed target =
        WowTMSFragmentCreator.INSTANCE.getEmbedPool().get(startParams.getUrl());
    // A pooled hit is used as it is, and the listener and w() below are still applied to it.
    if (target != null) {
      embed = target;
      WebLog.logDebug(TAG, "get pre-created embed for url: " + startParams.getUrl());

    } else {
      // 没有获取到预创建的Themis实例，则使用当前创建的方法创建实例
      embed = createEmbed();
      WebLog.logDebug(TAG, "create new themis embed for url: " + startParams.getUrl());
    }
    if (embed != null) {
      embed.t(new WowTMSEmbedRdListener());
      // 渲染页面
      long startTime = System.currentTimeMillis();
      embed.w();
      WebLog.logDebug(
          TAG,
          "render themis embed cost "
              + (System.currentTimeMillis() - startTime)
              + " ms");
    } else {
      // 渲染失败
      WebLog.logError(TAG, "render themis embed failed，instance is null");
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    // Returning null when there is no activity gives the fragment no view.
    if (activity == null) {
      return null;
    }
    WebLog.logDebug(TAG, "start to create frameLayout for themis embed");
    FrameLayout frameLayout = new FrameLayout(activity);
    frameLayout.setLayoutParams(
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // getBackgroundResId is called twice, so an override should return the same value each time.
    if (getBackgroundResId() != null) {
      frameLayout.setBackgroundResource(getBackgroundResId());
    } else {
      // 透明背景
      frameLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    // 添加Themis视图
    if (embed != null) {
      View instanceView = embed.i();
      // A view can have only one parent, and addView throws IllegalStateException otherwise. A
      // pooled embed's view may still sit in an earlier layout, so it is detached first.
      if (instanceView.getParent() instanceof ViewGroup) {
        ((ViewGroup) instanceView.getParent())
            .removeView(instanceView);
      }
      frameLayout.addView(instanceView);
    }
    // 创建用于显示加载动画和重试的状态视图
    createContainerView(activity, frameLayout);
    WebLog.logDebug(TAG, "create frameLayout for themis embed success");
    return frameLayout;
  }

  /**
   * The embed is disposed with the view, not at detach. A fragment whose view is rebuilt keeps its
   * null embed, because onAttach is not called again.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // 销毁Themis的实例
    if (embed != null) {
      embed.d();
      embed = null;
    }
    // 从缓存中移除
    if (startParams.getUrl() != null) {
      // Removes the pool entry so that a later attach for this URL creates a fresh embed.
      WowTMSFragmentCreator.INSTANCE.getEmbedPool().remove(startParams.getUrl());
    }
    WebLog.logDebug(TAG, "fragment destroy, remove themis embed cache");
    // 页面销毁
    renderInterceptor.onPageClosed(null,null);
  }

  /**
   * Adds nothing beyond the superclass call.
   */
  @Override
  public void onDetach() {
    super.onDetach();
  }
}

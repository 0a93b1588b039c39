/*
 * Shows a URL in a plain WebView only when its host is allow-listed or the URL asks for it with a
 * query flag; any other URL leaves the inflated container empty. newInstance stores the URL in
 * arguments, and onViewCreated reads it, checks it, then creates the WebView, configures it and
 * loads the URL, in that order.
 */
package com.alibaba.wow.webview.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.webview.R;

import java.util.ArrayList;
import java.util.List;

public class WowWebViewFragment extends Fragment {

  private static final String URL_ARG = "url";

  // Hosts that should use WebView (whitelist)
  private static final List<String> trustedHosts = new ArrayList<>();

  static {
    trustedHosts.add("assistant.example");
    trustedHosts.add("shop.example");
    trustedHosts.add("cdn.example");
    trustedHosts.add("corp.example");
  }

  private WebView webView;
  private FrameLayout container;
  private String url;

  /**
   * Clears the container before adding the WebView, so repeated calls leave a single WebView
   * child. requireContext() means the fragment must be attached.
   */
  private void initWebView() {
    webView = new WebView(requireContext());
    webView.setLayoutParams(
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container.removeAllViews();
    container.addView(webView);
  }

  /**
   * Must run after initWebView, since webView is null until then.
   */
  private void configureWebSettings() {
    WebSettings settings = webView.getSettings();

    // Security: disable what's not needed
    settings.setJavaScriptEnabled(false);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
    settings.setMediaPlaybackRequiresUserGesture(false);
  }

  /**
   * The allow-list is checked before the query flag, and the first matching entry returns true.
   */
  private boolean isWebViewUrl(String url) {
    if (StringUtils.isEmpty(url)) return false;

    Uri uri = Uri.parse(url);
    String host = uri.getHost();
    // A URL with no authority, such as a bare path, has no host and is rejected here, even if it
    // carries forceNativeWebkit.
    if (host == null) return false;

    for (String trusted : trustedHosts) {
      if (host.equalsIgnoreCase(trusted) || host.toLowerCase().endsWith("." + trusted)) {
        return true;
      }
    }
    //当加载的URL中带有forceNativeWebkit参数时，强制使用WebView
    if (uri.getBooleanQueryParameter("forceNativeWebkit", false)) {
      return true;
    }
    return false;
  }

  private void loadPageUrl() {
    // Guards against a URL that was rejected, where webView was never created, and against an
    // empty URL.
    if (webView != null && !StringUtils.isEmpty(url)) {
      webView.loadUrl(url);
    }
  }

  /**
   * The URL is carried in arguments, so it survives the platform re-creating the fragment.
   */
  public static WowWebViewFragment newInstance(String url) {
    Bundle args = new Bundle();
    args.putString(URL_ARG, url);
    WowWebViewFragment fragment = new WowWebViewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflate a layout with a FrameLayout placeholder
    return inflater.inflate(R.layout.fragment_webview, container, false);
  }

  /**
   * With no arguments url stays null, and the allow-list check decides whether anything is shown.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    container = requireView().findViewById(R.id.container);

    // Get URL from args
    if (getArguments() != null) {
      url = getArguments().getString(URL_ARG, "");
    }

    // Check if we should use WebView for this URL
    if (isWebViewUrl(url)) {
      initWebView();
      configureWebSettings();
      loadPageUrl();
    }
    // Otherwise, do nothing - the fragment displays empty container
  }

}

/*
 * Builds a WebView for the HybridConfig in its arguments, opens its url and injects the
 * HybridBridge as window.BwtJSBridge. The bridge is created with the fragment, so callers can take
 * it before the view exists, but it only reaches the activity and WebView between onCreateView and
 * onDestroyView. onBackPressed is not a Fragment callback, so it runs only when the host calls it.
 */
package com.torderix.yisdk.jsbridge.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.torderix.yisdk.jsbridge.HybridBridge;
import com.torderix.yisdk.jsbridge.model.HybridConfig;

/**
 * 混合页的网页：打开 HybridConfig 的 url，并把 HybridBridge 注入网页。桥随本页创建，
 * 页面视图建好前即可取用。返回键先在网页内后退，无可后退时关闭页面。
 */
public class HybridFragment extends Fragment {

    private static final String ARG_CONFIG = "hybrid_config";

    private final HybridBridge mBridge = new HybridBridge();
    private WebView mWebView;

    public static HybridFragment newInstance(HybridConfig config) {
        HybridFragment fragment = new HybridFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    public HybridBridge getBridge() {
        return mBridge;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HybridConfig config = (HybridConfig) getArguments().getSerializable(ARG_CONFIG);
        // The cast below requires the host to be a BwtYXHybirdActivity and throws otherwise.
        requireActivity().setRequestedOrientation(config.getOrientation());
        mWebView = new WebView(requireContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Without needCache every load bypasses the HTTP cache.
        settings.setCacheMode(config.isNeedCache() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        // 页面内的链接在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        // Injected before the first load so the page's scripts find the bridge.
        mWebView.addJavascriptInterface(mBridge, HybridBridge.NAME);
        mBridge.attach((BwtYXHybirdActivity) requireActivity(), mWebView);
        if (!TextUtils.isEmpty(config.getUrl())) {
            mWebView.loadUrl(config.getUrl());
        }
        return mWebView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detached before destroy so tasks the bridge already posted find no WebView instead of a
        // destroyed one.
        mBridge.detach();
        mWebView.destroy();
        mWebView = null;
        super.onDestroyView();
    }

    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            requireActivity().finish();
        }
    }
}

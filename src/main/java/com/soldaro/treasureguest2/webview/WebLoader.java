/*
 * Builds one WebView from the Builder's settings, adds it to the container so it fills it, and
 * passes HTML strings and the host's resume, pause and destroy calls to it. After onDestroy the
 * view is gone and every method does nothing, so the loader cannot be used again.
 */
package com.soldaro.treasureguest2.webview;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Puts a WebView into a container with the Builder's settings, loads inline HTML and forwards the
 * activity's lifecycle to it.
 */
public class WebLoader {
    private ViewGroup mContainer;
    private WebView mWebView;

    private WebLoader(Builder builder) {
        mContainer = builder.container;
        // The WebView takes the container's context, which is why build refuses a null container.
        mWebView = new WebView(mContainer.getContext());
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(builder.allowFileAccess);
        settings.setJavaScriptEnabled(builder.javaScriptEnabled);
        settings.setCacheMode(builder.cacheMode);
        // Links open inside this WebView instead of a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Fills the container in both directions; children the container already has stay in
        // place.
        mContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadHtmlValue(String html) {
        if (mWebView != null) {
            // With a null base URL the page loads as about:blank, so relative links and resources
            // in the HTML have no base to resolve against.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onDestroy() {
        // The view is taken out of the container before it is destroyed, and the null afterwards
        // turns every later call, including a second onDestroy, into a no-op.
        if (mWebView != null) {
            mContainer.removeView(mWebView);
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public static class Builder {
        private ViewGroup container;
        /**
         * File access and JavaScript stay off, and the cache mode stays LOAD_DEFAULT, unless the
         * Builder methods change them.
         */
        private boolean allowFileAccess = false;
        private boolean javaScriptEnabled = false;
        private int cacheMode = WebSettings.LOAD_DEFAULT;

        public Builder container(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder allowFileAccess(boolean allowFileAccess) {
            this.allowFileAccess = allowFileAccess;
            return this;
        }

        public Builder javaScriptEnabled(boolean javaScriptEnabled) {
            this.javaScriptEnabled = javaScriptEnabled;
            return this;
        }

        public Builder cacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public WebLoader build() {
            // Without a container there is no context to create the WebView, so build fails early
            // here.
            if (container == null) {
                throw new IllegalStateException("WebLoader needs a container");
            }
            return new WebLoader(this);
        }
    }
}

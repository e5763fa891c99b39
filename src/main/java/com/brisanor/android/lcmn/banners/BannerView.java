/*
 * Shows an HTML banner in a WebView that stays hidden until the page reports its own height.
 * load() sets up the WebView and its two clients, then wraps the given fragment in the html_banner
 * string resource. loadHtml() tells the listener that loading started and loads the page. After a
 * page finishes, the view calls the page's onDOMReady() one second later. A console message
 * carrying a height then decides whether the banner is shown (completed) or hidden (failed).
 * Tapped links open outside the view, and reset() drops the stored page and listener.
 */
package com.brisanor.android.lcmn.banners;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brisanor.android.lcmn.R;

@SuppressLint("SetJavaScriptEnabled")
public class BannerView extends WebView {

    /**
     * The fully formatted page, not the fragment passed to load(); reload() reuses it.
     */
    private String html;
    /**
     * Base URL that every loadHtml() call uses to resolve relative references in the page.
     */
    private String baseUrl;

    private LoadingListener listener;

    private class BannerWebViewClient extends WebViewClient {

        /**
         * Every navigation is sent to an ACTION_VIEW intent, and returning true keeps the WebView
         * on its current page.
         */
        @Override public boolean shouldOverrideUrlLoading (WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; the banner stays on its page.
            }
            return true;
        }

        @Override public void onPageFinished(final WebView view, String url) {
            // The no-argument Handler posts to the current thread's looper; onDOMReady() runs 1000
            // ms after each finished page load, including reloads.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl("javascript:onDOMReady()");
                }
            }, 1000);
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    private class BannerChromeClient extends WebChromeClient {

        @SuppressLint("DefaultLocale")
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            if (message.contains("coverpage://banner_height/")) {
                String heightString = message.substring("coverpage://banner_height/".length());
                // Stays 0 when the text after the prefix is not an integer, so such a message
                // counts as a failure.
                int height = 0;
                try {
                    height = Integer.valueOf(heightString);
                } catch (Exception e) {

                }
                // 21 or more shows the view; 20 or less, including 0 and negatives, hides it and
                // reports failure.
                if (height > 20) {
                    if (listener != null) {
                        listener.onLoadingCompleted();
                    }
                    setVisibility(VISIBLE);
                } else {
                    if (listener != null) {
                        listener.onLoadingFailed();
                    }
                    setVisibility(GONE);
                }

            }
            // Returning true marks every console message as handled, including ones without the
            // height prefix.
            return true;
        }

    }

    /**
     * onLoadingStarted comes from loadHtml(); the other two come from the height check on console
     * messages.
     */
    public interface LoadingListener {

        void onLoadingStarted();

        void onLoadingCompleted();

        void onLoadingFailed();

    }

    public BannerView(Context context) {
        super(context);
        // Every constructor ends in init(), so the view starts hidden.
        init(null, 0);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * After this, reload() does nothing and no callbacks fire; baseUrl and the clients stay set,
     * and clearCache(true) also removes disk files.
     */
    public void reset () {
        if (html != null) {
            html = null;
        }

        if (listener != null) {
            listener = null;
        }

        clearHistory();
        clearCache(true);
    }

    @Override
    public void reload () {
        // Does not call WebView.reload(); it rebuilds from the stored page and fires
        // onLoadingStarted again.
        if (html != null && html.length() > 0)
            loadHtml(html);
    }

    /**
     * Each call replaces the listener and base URL and installs fresh clients.
     */
    public void load (String html, String baseUrl, LoadingListener listener) {

        this.listener = listener;
        this.baseUrl = baseUrl;

        setBackgroundColor(Color.TRANSPARENT);
        setScrollContainer(false);

        getSettings().setBuiltInZoomControls(false);
        getSettings().setJavaScriptEnabled(true);

        setWebChromeClient(new BannerChromeClient());
        setWebViewClient(new BannerWebViewClient());

        // The given fragment becomes the format argument of the html_banner resource.
        this.html = getResources().getString(R.string.html_banner, html);

        loadHtml(this.html);
    }

    /**
     * The started callback fires before the load begins; no history URL is passed.
     */
    protected void loadHtml (String html) {
        if (listener != null) {
            listener.onLoadingStarted();
        }

        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        setVisibility(GONE);
    }
}

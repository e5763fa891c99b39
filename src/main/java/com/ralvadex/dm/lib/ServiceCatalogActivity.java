package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvadex.dm.lib.sys.Settings;

/**
 * The parts catalogue in a web view, where a custom tab can't show it: the auto-parts catalogue
 * for the auto-parts item ("state"), else the new-parts catalogue, or the used-parts one when the
 * settings give no other.
 */
public class ServiceCatalogActivity extends BaseActivity {

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_service_catalog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        int state = getIntent().getIntExtra("state", -1);
        String url = state == ServiceActivity.ServiceItem.AUTO_PARTS.getId() ? Settings.SERVICE_AUTO_PARTS_URL
                : !TextUtils.isEmpty(Settings.SERVICE_CATALOG_NEW_URL) ? Settings.SERVICE_CATALOG_NEW_URL
                : Settings.SERVICE_CATALOG_OLD_URL;
        WebView webView = (WebView) findViewById(R.id.activity_service_catalog_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        setContentVisible();
    }
}

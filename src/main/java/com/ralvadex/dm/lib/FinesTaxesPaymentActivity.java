/*
 * Shows an external payment page in a WebView and watches its navigations for two fixed result
 * addresses. start passes the page URL as an extra, and onCreate loads it with
 * PaymentWebViewClient. That client shows the base-class progress dialog when each page starts and
 * hides it when the page finishes. Both shouldOverrideUrlLoading overloads feed handleUri: the
 * String one for older platforms, the request one for API 24 and up. The success address opens a
 * dialog whose OK returns to ServiceActivity. The fail address opens an error dialog whose OK
 * closes this screen. Any other address is left for the WebView to load.
 */
package com.ralvadex.dm.lib;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvadex.dm.lib.sys.UIUtils;

public class FinesTaxesPaymentActivity extends BaseActivity {
    public static final String EXTRA_URL = "FinesTaxesPaymentActivity:Url";
    private static final String SUCCESS_URL = "http://example.com/successPayment";
    private static final String FAIL_URL = "http://example.com/failPayment";

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_fines_taxes_payment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentVisible();

        String url = getIntent().getStringExtra(EXTRA_URL);
        WebView webView = (WebView) findViewById(R.id.activity_fines_taxes_payment_webview);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.loadUrl(url);
    }

    private void showSuccess() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.Dialog_Information)
                .setMessage(R.string.FinesTaxes_Payment_Success)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finishAll())
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(UIUtils.getMainColor(this));
    }

    private void showFail() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.Dialog_Information)
                .setMessage(R.string.FinesTaxes_Payment_Error_NotAvailable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(UIUtils.getMainColor(this));
    }

    private void finishAll() {
        Intent intent = new Intent(this, ServiceActivity.class);
        // CLEAR_TOP drops every activity above an existing ServiceActivity in the task, so the
        // list, detail, prepayment and payment screens are removed in one step.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, FinesTaxesPaymentActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            getProgressDialog().show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getProgressDialog().hide();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older platforms deliver only the URL string, so it is parsed to a Uri to share
            // handleUri with the newer overload.
            return handleUri(Uri.parse(url));
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        private boolean handleUri(Uri uri) {
            String url = uri.toString();
            // Matching is exact string equality, so an address with extra query parameters or a
            // trailing slash is not treated as a result and loads normally.
            if (url.equals(SUCCESS_URL)) {
                showSuccess();
                return true;
            } else if (url.equals(FAIL_URL)) {
                showFail();
                return true;
            }
            // Returning false lets the WebView load the page itself instead of handing it to
            // another app.
            return false;
        }
    }
}

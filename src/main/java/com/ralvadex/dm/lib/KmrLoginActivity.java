/*
 * Shows a login page in a WebView and reports the outcome through the activity result. It returns
 * RESULT_OK once navigation reaches about:blank. It returns RESULT_CANCELED on back, on the
 * toolbar home button, or on any key pressed on the load-error dialog.
 */
package com.ralvadex.dm.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvadex.dm.lib.sys.UIUtils;

public class KmrLoginActivity extends BaseActivity {

    /**
     * The string stored under this key in the intent extras is loaded as a URL.
     */
    public static String EXTRA_TOKEN;

    WebView wvContent;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.web_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        wvContent = (WebView) findViewById(R.id.web_view);

        // With no extras or no value under the key, nothing is loaded.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            String token = extras.getString(EXTRA_TOKEN);
            if(token != null) {
                wvContent.loadUrl(token);
            }
        }

        // 0 is a fully transparent color, so the layout behind the WebView shows through.
        wvContent.setBackgroundColor(0);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a redirect to about:blank marks a finished login
                if (url.contains("about:blank")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any key on the error dialog, back included, cancels the login and closes the
                // screen.
                UIUtils.showErrorDialog(getString(R.string.Message_ResendFailed), KmrLoginActivity.this)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                pressBack();
                                dialog.dismiss();
                                return true;
                            }
                        });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always cancels instead of stepping through the WebView's history.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            pressBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            pressBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared cancel path for back, home and the error dialog.
     */
    private void pressBack() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}

/*
 * Only the error callback is overridden, and it calls the bridge client first, so logging adds to
 * the library's handling rather than replacing it.
 */
package com.brisavio.webView.base;

import android.webkit.WebView;

import com.brisavio.common.baseUtils.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * The web screens' client: the bridge's client (yy:// messages reach the handlers through
 * shouldOverrideUrlLoading, the bridge script is injected on page finish) that also logs load
 * errors.
 */
public class MyWebViewClient extends BridgeWebViewClient {
    private static final String TAG = "MyWebViewClient";

    public MyWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Logs at error level with the numeric code, the description and the URL that failed.
        LogUtil.e(TAG, "load error " + errorCode + " " + description + ": " + failingUrl);
    }
}

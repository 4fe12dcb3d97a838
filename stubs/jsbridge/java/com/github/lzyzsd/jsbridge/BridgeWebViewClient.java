// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): the client that catches the page's
// yy:// navigations and injects the page side of the bridge.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is not decoded before these checks, unlike the library's client; only the data
        // part is decoded, in BridgeUtil.
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            // With yy://return/_fetchQueue/<messages> the page hands over its queue.
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            // With yy://__QUEUE_MESSAGE__/ the page says it has messages waiting.
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onBridgePageFinished(url);
    }
}

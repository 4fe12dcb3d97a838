/*
 * setHander takes a context and a BridgeWebView, and its body is empty.
 */
package com.brisavio;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class RegisterHanderHelper {
    public static void setHander(final Context context, BridgeWebView webView) {
    }
}

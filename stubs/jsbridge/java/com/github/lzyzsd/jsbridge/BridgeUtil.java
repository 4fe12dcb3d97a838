// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): the yy:// URL forms and the
// javascript: calls of the bridge.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_QUEUE_HAS_MESSAGE = YY_OVERRIDE_SCHEMA + "__QUEUE_MESSAGE__/";
    public static final String FETCH_QUEUE = "_fetchQueue";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + FETCH_QUEUE + "/";
    public static final String JAVASCRIPT_STR = "javascript:";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    /** The page side of the bridge: stubs/jsbridge/res/raw/jsbridge.js. */
    public static final String BRIDGE_SCRIPT = "jsbridge";

    /** "yy://return/_fetchQueue/[...]" gives "_fetchQueue". */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "yy://return/_fetchQueue/<url-encoded data>" gives the decoded data ("" when none). */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            // A return URL with no data part gives "" here, where the library's BridgeUtil gives
            // null.
            return "";
        }
        try {
            return URLDecoder.decode(rest.substring(slash + 1), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts text inside a single-quoted JavaScript string literal. */
    public static String escapeForJs(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Runs the page side of the bridge (a raw resource) in the page. */
    public static void webViewLoadLocalJs(WebView view, String rawName) {
        String js = readRaw(view.getContext(), rawName);
        if (js != null) {
            // The page side comes from a raw resource here, where the library reads it from an
            // asset file; a missing resource loads nothing.
            view.loadUrl(JAVASCRIPT_STR + js);
        }
    }

    private static String readRaw(Context context, String rawName) {
        int id = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}

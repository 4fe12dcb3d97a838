// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): a WebView whose page and native
// code call each other's handlers over the yy:// message protocol.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final BridgeHandler defaultHandler = new DefaultHandler();
    // Native messages sent before the page side is loaded; null once the first page finished.
    private List<Message> startupMessages = new ArrayList<>();
    // The address of the page that finished loading last.
    private String pageUrl;
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Sends data to the page's default handler. */
    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    /** Calls the page's handler {@code handlerName}; its answer comes back to the callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.setHandlerName(handlerName);
        m.setData(data);
        if (responseCallback != null) {
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    (++uniqueId) + "_" + SystemClock.uptimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** Called by the client when the page finished: injects the page side, then sends what waited. */
    void onBridgePageFinished(String url) {
        pageUrl = url;
        BridgeUtil.webViewLoadLocalJs(this, BridgeUtil.BRIDGE_SCRIPT);
        if (startupMessages != null) {
            List<Message> waiting = startupMessages;
            startupMessages = null;
            for (Message m : waiting) {
                dispatchMessage(m);
            }
        }
    }

    /** The page said it has queued messages: ask for them. */
    void flushMessageQueue() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
            }
        });
    }

    /** A yy://return/ URL: the page's answer to a fetch. */
    void handlerReturnData(String url) {
        // Only the _fetchQueue answer is acted on; any other function named in a return URL is
        // ignored, where the library hands its data to the callback kept under that function's
        // name.
        if (BridgeUtil.FETCH_QUEUE.equals(BridgeUtil.getFunctionFromReturnUrl(url))) {
            for (Message m : Message.toArrayList(BridgeUtil.getDataFromReturnUrl(url))) {
                handlePageMessage(m);
            }
        }
    }

    private void handlePageMessage(Message m) {
        String responseId = m.getResponseId();
        if (!isEmpty(responseId)) {
            // The page answers a native call.
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(m.getResponseData());
            }
            return;
        }
        final String callbackId = m.getCallbackId();
        CallBackFunction responder = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (isEmpty(callbackId)) {
                    return; // The page wants no answer.
                }
                Message response = new Message();
                response.setResponseId(callbackId);
                response.setResponseData(data);
                dispatchMessage(response);
            }
        };
        BridgeHandler handler = isEmpty(m.getHandlerName()) ? null : messageHandlers.get(m.getHandlerName());
        // A handler name the page gives that is not registered falls back to the default handler
        // here, where the library calls no handler at all for it.
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(m.getData(), responder);
        }
    }

    private void dispatchMessage(Message m) {
        if (m.getResponseId() == null) {
            // The start command's transcript shows each call native code makes to a page, long
            // runs of data (e.g. base64) shortened.
            System.out.println("  page " + pageUrl + " gets " + m.getHandlerName() + ": "
                    + String.valueOf(m.getData()).replaceAll("([^\"]{40})[^\"]{20,}", "$1…"));
        }
        final String js = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, BridgeUtil.escapeForJs(m.toJson()));
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    // The loadUrl call must run on the main thread; handlers may answer from elsewhere.
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // Off the main thread the call is posted to it here, where the library's web view runs
            // loadUrl only when already on the main thread and drops the message otherwise.
            post(r);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

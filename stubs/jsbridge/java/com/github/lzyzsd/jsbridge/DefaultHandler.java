// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): takes the page's messages that name
// no registered handler.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        // Nobody took the message: the data goes back unchanged so the page's callback still runs.
        if (function != null) {
            // The library's default handler answers with fixed text; this one echoes the data it
            // got.
            function.onCallBack(data);
        }
    }
}

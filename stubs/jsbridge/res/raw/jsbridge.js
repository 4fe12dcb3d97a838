/*
 * Stand-in for JsBridge's page side (com.github.lzyzsd:jsbridge, not served), injected by
 * BridgeWebViewClient.onPageFinished. The page queues messages and navigates to
 * yy://__QUEUE_MESSAGE__/; native asks for them with _fetchQueue(), which answers with
 * yy://return/_fetchQueue/<url-encoded JSON array>; native calls the page with
 * _handleMessageFromNative('<JSON>').
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendQueue = [];
    var receiveQueue = [];
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }

    function dispatch(message) {
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var respond = function () {};
        if (message.callbackId) {
            var callbackId = message.callbackId;
            respond = function (responseData) {
                doSend({responseId: callbackId, responseData: responseData});
            };
        }
        var handler = (message.handlerName && handlers[message.handlerName]) || bridge.defaultHandler;
        if (handler) {
            handler(message.data, respond);
        }
    }

    var bridge = {
        init: function (defaultHandler) {
            bridge.defaultHandler = defaultHandler;
            var waiting = receiveQueue;
            receiveQueue = null;
            for (var i = 0; i < waiting.length; i++) {
                dispatch(waiting[i]);
            }
        },
        send: function (data, responseCallback) {
            doSend({data: data}, responseCallback);
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, responseCallback) {
            doSend({handlerName: handlerName, data: data}, responseCallback);
        },
        _fetchQueue: function () {
            var json = JSON.stringify(sendQueue);
            sendQueue = [];
            frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(json);
        },
        /* Calls from native wait until the page called init; answers go through at once. */
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (receiveQueue && !message.responseId) {
                receiveQueue.push(message);
            } else {
                dispatch(message);
            }
        }
    };
    window.WebViewJavascriptBridge = bridge;

    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = bridge;
    document.dispatchEvent(event);
})();

/*
 * Turns the raw response body of an RxJava request into a BaseResponse and reports the outcome to
 * the OnHttpCallBack under the request id. Transport failures are mapped to fixed messages by
 * exception type or HTTP status. Failures reported inside the payload are split by error code.
 * Subclasses supply what happens on a resend (restHttp) and on a forced re-login (restLogin).
 */
package com.brisavio.common.NetService;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class BaseNewSubscriber extends Subscriber<ResponseBody> {
    /**
     * Passed back unchanged on every callback so the caller can tell which request finished.
     */
    int id;
    OnHttpCallBack callBack;

    public abstract void restHttp();

    public abstract void restLogin(String msg);

    public BaseNewSubscriber(int id, OnHttpCallBack callBack) {
        this.callBack = callBack;
        this.id = id;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A non-2xx reply arrives as HttpException: 500, 404 and 502 share one message, 405 and
        // 503 each have their own, and any other status falls to the default; transport failures
        // always pass a null response.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            switch (httpException.code()) {
                case 500:
                case 404:
                case 502:
                    callBack.onFaild(id, null, "服务器正忙…");
                    break;
                case 405:
                    callBack.onFaild(id, null, "请求配置出错");
                    break;
                case 503:
                    callBack.onFaild(id, null, "当前功能升级维护中…");
                    break;
                default:
                    callBack.onFaild(id, null, "出了点小状况");
                    break;
            }
        } else if (e instanceof ConnectException) {
            callBack.onFaild(id, null, "网络异常!");
        } else if (e instanceof NoRouteToHostException || e instanceof UnknownHostException) {
            callBack.onFaild(id, null, "服务器失联了…");
        } else if (e instanceof SocketTimeoutException) {
            callBack.onFaild(id, null, "网络连接超时!!");
        } else {
            callBack.onFaild(id, null, "出了点小状况");
        }
    }

    @Override
    public void onNext(ResponseBody value) {
        BaseResponse baseResponse = null;
        try {
            // string() reads the whole body; if reading fails, failure is reported and the method
            // returns before any other callback.
            String msg = value.string();
            // An empty body is not parsed but turned into a fresh BaseResponse whose body is "".
            if (TextUtils.isEmpty(msg)) {
                baseResponse = new BaseResponse();
                baseResponse.setBody("");
            } else {
                baseResponse = JSONObject.parseObject(msg, BaseResponse.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onFaild(id, null, "登陆失败");
            return;
        }

        if (baseResponse != null) {
            if (baseResponse.getError() != null) {
                if (baseResponse.getError().getMessage() != null) {
                    // Code 1002 first reports the failure with a null message, then calls restHttp
                    // so the subclass can resend the request; the caller therefore sees a failure
                    // before the retry result.
                    if (baseResponse.getError().getCode() == 1002) {
                        callBack.onFaild(id, baseResponse, null);
                        restHttp();
                    } else if (baseResponse.getError().getCode() == 1005) {   //重新登陆
                            callBack.onFaild(id, baseResponse, baseResponse.getError().getMessage());
                        restLogin(baseResponse.getError().getMessage());
                    } else {
                        callBack.onFaild(id, baseResponse, baseResponse.getError().getMessage());
                    }
                } else {
                    // An error object without a message gets a fixed message instead of null.
                    callBack.onFaild(id, baseResponse, "服务器出错");
                }
            } else {
                // A null body is replaced by "" so onSuccessful never receives a null body.
                if (baseResponse.getBody() == null) {
                    baseResponse.setBody("");
                    callBack.onSuccessful(id, baseResponse);
                } else {
                    callBack.onSuccessful(id, baseResponse);
                }
            }
        } else {
            // Reached when parsing produced null, which is reported like a read failure.
            callBack.onFaild(id, null, "登陆失败");
        }
    }
}

/*
 * A subscriber for a JSON post that can resend it. restHttp posts the same body to the same
 * address with a new subscriber, and restLogin passes the message to CommonLibApp's ExceptionoUot.
 */
package com.brisavio.common.NetService;

import android.content.Context;

import com.brisavio.main.CommonLibApp;
import com.sdk.netservice.OnHttpCallBack;

/**
 * Subscriber of a JSON post; keeps the body and the address so that the post can be sent again.
 */
public class ObSubscriber extends BaseNewSubscriber {
    private Object json;
    private String url;
    private Context mContext;

    public ObSubscriber(int id, OnHttpCallBack callBack, Object json, String url, Context context) {
        super(id, callBack);
        this.json = json;
        this.url = url;
        this.mContext = context;
    }

    @Override
    public void restHttp() {
        // The resend gets a new ObSubscriber with the same id, callback, body and address, so it
        // too can resend.
        RetrofitClient.getInstance(mContext).postDataHttp(url, json,
                new ObSubscriber(id, callBack, json, url, mContext));
    }

    @Override
    public void restLogin(String msg) {
        CommonLibApp.getInstance().ExceptionoUot(mContext, msg);
    }
}

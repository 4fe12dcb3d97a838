/*
 * Form-post subscriber that keeps the URL, parameters and context of its request so it can send
 * the same request again when the server asks for a resend.
 */
package com.brisavio.common.NetService;

import android.content.Context;

import com.brisavio.main.CommonLibApp;
import com.sdk.netservice.OnHttpCallBack;

import java.util.Map;

public class MapSubscriber extends BaseNewSubscriber {
    public Map<String, String> modelMap;
    public String rUrl;
    public Context mContext;

    public MapSubscriber(int id, OnHttpCallBack callBack, Map<String, String> map, String restUrl, Context context) {
        super(id, callBack);
        modelMap = map;
        rUrl = restUrl;
        this.mContext = context;
    }

    @Override
    public void restHttp() {
        // Passes itself as the subscriber, so the repeated response is handled by this same
        // object, including any further resend.
        RetrofitClient.getInstance(mContext).postMapHttp(rUrl, modelMap, this);

    }

    @Override
    public void restLogin(String msg) {
          // Hands the server message and the stored context to the application object.
          CommonLibApp.getInstance().ExceptionoUot(mContext,msg);
    }
}

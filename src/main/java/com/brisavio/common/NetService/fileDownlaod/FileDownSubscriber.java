/*
 * Rx subscriber that passes a downloaded ResponseBody, or the message of a failure, to an
 * OnHttpCallBack, tagged with the request id given at construction.
 */
package com.brisavio.common.NetService.fileDownlaod;

import android.content.Context;

import com.sdk.netservice.OnHttpCallBack;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class FileDownSubscriber extends Subscriber<ResponseBody> {
    private int id;
    private OnHttpCallBack callBack;
    private Context mContext;


    private String url;
    public FileDownSubscriber(int id, OnHttpCallBack callBack, String url,Context context){
        this.id = id;
        this.url = url;
        this.mContext = context;
        this.callBack = callBack;

    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Failures report a null body argument together with the throwable's message.
        callBack.onFaild(id,null,e.getMessage());

    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // Success is reported from onNext; onCompleted adds nothing.
        callBack.onSuccessful(id,responseBody);

    }
}

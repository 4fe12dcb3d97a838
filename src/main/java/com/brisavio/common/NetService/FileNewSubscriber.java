/*
 * A subscriber for a file upload that can repeat itself. It keeps the upload request and its
 * options, and restHttp builds a fresh subscriber with the same data and sends the upload again.
 * restLogin hands the message to CommonLibApp's ExceptionoUot.
 */
package com.brisavio.common.NetService;

import android.content.Context;

import com.brisavio.common.baseUtils.baseModle.FileUpReq;
import com.brisavio.main.CommonLibApp;
import com.sdk.netservice.OnHttpCallBack;

/**
 * Subscriber of an upload; keeps the upload so that it can be sent again.
 */
public class FileNewSubscriber extends BaseNewSubscriber {
    private FileUpReq req;
    private Context mContext;
    private boolean multi;
    private boolean isOA;

    public FileNewSubscriber(int id, OnHttpCallBack callBack, FileUpReq req, Context context, boolean multi, boolean isOA) {
        super(id, callBack);
        this.req = req;
        this.mContext = context;
        this.multi = multi;
        this.isOA = isOA;
    }

    @Override
    public void restHttp() {
        // A new subscriber is built because an RxJava Subscriber that has finished cannot be
        // subscribed again. The copy keeps the same id, callback, request and options, so it can
        // repeat the upload itself.
        FileNewSubscriber again = new FileNewSubscriber(id, callBack, req, mContext, multi, isOA);
        // multi picks postUpFiles, which uses isOA to choose the endpoint; otherwise postUpFile
        // runs with no progress listener.
        if (multi) {
            RetrofitClient.getInstance(mContext).postUpFiles(isOA, req, again);
        } else {
            RetrofitClient.getInstance(mContext).postUpFile(req, again, null);
        }
    }

    @Override
    public void restLogin(String msg) {
        CommonLibApp.getInstance().ExceptionoUot(mContext, msg);
    }
}

package com.brisavio.common.NetService;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.NetService.fileDownlaod.FileDownSubscriber;
import com.brisavio.common.NetService.fileDownlaod.OnHttpFileDownloadProgressCallback;
import com.brisavio.common.R;
import com.brisavio.common.baseUtils.baseModle.FileUpReq;
import com.brisavio.common.baseUtils.csustomdialog.MainProgressDialog;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.Map;

import rx.Subscription;

/**
 * Every request is registered with RxApiManager under its id, and cancel(id) needs that same id.
 */
public class NetReqModleNew<T extends BaseResponse, S> {
    public Context mContext;
    public MainProgressDialog mProgressDialog;

    public NetReqModleNew(Context context) {
        mContext = context;
    }

    /***
     * @param restUrl 请求地址
     * @param id      请求编号
     * @param context 上下文
     * @param param   请求参数
     * @param callBack  返回回调
     */
    public void postHttp(String restUrl, int id, Context context, Map<String, String> param, OnHttpCallBack<T> callBack) {
        // The subscriber gets mContext from the constructor, while the client is obtained with the
        // context argument.
        BaseNewSubscriber subscriber = new MapSubscriber(id, callBack, param, restUrl, mContext);
        Subscription subscription = RetrofitClient.getInstance(context).postMapHttp(restUrl, param, subscriber);
        RxApiManager.get().add(id, subscription);
    }

    public void postJsonHttp(String restUrl, int id, Context context, Object param, OnHttpCallBack<T> callBack) {
        // JSONObject.toJSON(param) runs twice: once for the subscriber's copy used on resend, and
        // once for the body actually sent.
        BaseNewSubscriber subscriber = new ObSubscriber(id, callBack, JSONObject.toJSON(param), restUrl, mContext);
        Subscription subscription = RetrofitClient.getInstance(context).postDataHttp(restUrl, JSONObject.toJSON(param), subscriber);

        RxApiManager.get().add(id, subscription);
    }

    /***
     * 上传单个文件
     * @param id 请求ID
     * @param context 上下文
     * @param param 上传内容
     * @param callBack  返回回调
     * @param listener 上传进度监听器
     */
    public void fileUpLoding(int id, Context context, FileUpReq param, OnHttpCallBack<T> callBack, UploadProgressListener listener) {
        // Single upload passes false for both flags, whereas uploadFiles passes true and isOA.
        BaseNewSubscriber subscriber = new FileNewSubscriber(id, callBack, param, mContext, false, false);
        Subscription subscription = RetrofitClient.getInstance(context).postUpFile(param, subscriber, listener);
        RxApiManager.get().add(id, subscription);
    }

    /**
     * 取消请求
     *
     * @param id 请求ID
     */
    public void cancel(int id) {
        RxApiManager.get().cancel(id);
    }

    /***
     * 上传多个文件
     * @param isOA 是否是OA系统
     * @param id 请求ID
     * @param context 上下文
     * @param param 上传内容
     * @param callBack 返回回调
     */
    public void uploadFiles(boolean isOA, int id, Context context, FileUpReq param, OnHttpCallBack<T> callBack) {
        BaseNewSubscriber subscriber = new FileNewSubscriber(id, callBack, param, mContext, true, isOA);
        Subscription subscription = RetrofitClient.getInstance(context).postUpFiles(isOA, param, subscriber);
        RxApiManager.get().add(id, subscription);
    }

    /***
     * 文件下载
     * @param id 请求ID
     * @param restUrl 下载地址
     * @param context 上下文
     * @param listener 下载进度回调
     * @param callBack 返回回调
     */
    public void fileDownload(int id, String restUrl, Context context, OnHttpFileDownloadProgressCallback listener, OnHttpCallBack<T> callBack) {
        // The download subscriber gets the context argument, not mContext, and the client comes
        // from the listener-taking getInstance.
        FileDownSubscriber subscriber = new FileDownSubscriber(id, callBack, restUrl, context);
        RetrofitClient retrofitClient = RetrofitClient.getInstance(context,true,listener);
        Subscription subscription = retrofitClient.getDownloadFile(subscriber,restUrl);
        RxApiManager.get().add(id, subscription);
    }

    /**
     * 显示加载框
     */
    public void showProgress() {
        // The dialog is created on first use and reused. It is shown only if hidden, so repeated
        // calls open one dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new MainProgressDialog(mContext, R.style.MainProgressDialogStyle);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 是否显示加载框
     */
    public boolean isShowing() {
        // Returns false until showProgress has been called once.
        if (mProgressDialog == null) {
            return false;
        } else {
            return mProgressDialog.isShowing();
        }
    }

    /**
     * 消失加载框
     */
    public void hindProgress() {
        // Does nothing if showProgress was never called.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}

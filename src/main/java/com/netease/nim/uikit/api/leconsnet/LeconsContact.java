/*
 * Declares the contact calls a network layer must implement. Each call takes a Context, a request
 * payload and an OnHttpCallBack typed with the same BaseResponse subtype T as ILeconsNet. Results
 * come back only through that callback.
 */
package com.netease.nim.uikit.api.leconsnet;

import android.content.Context;

import com.netease.nim.uikit.api.leconsnet.bean.PhoneContactRequestBean;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.List;
import java.util.Map;

public interface LeconsContact<T extends BaseResponse> extends ILeconsNet<T> {
//    根据手机号码检查是否已注册

    void getPhoneContactNotRegist(Context context, List<PhoneContactRequestBean> data, OnHttpCallBack<T> Listener);

//    发送ＩＭ聊天邀请

    void inviatePhoneContact(Context context, Map data, OnHttpCallBack<T> Listener);
//    添加好友

    void addIMFriend(Context context, Map<String, Object> data, OnHttpCallBack<T> Listener);
//    上传通讯录到云端

    void uploadPhoneContact(Context context, List<PhoneContactRequestBean> data, OnHttpCallBack<T> Listener);
}

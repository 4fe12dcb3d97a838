/*
 * Implements the UI kit's LeconsContact interface by posting contact-related requests to backend
 * endpoints. Each method creates its own NetReqModleNew and hands the caller's callback straight
 * to it, so results and errors reach the caller unchanged. The methods share no state and can be
 * called in any order. addIMFriend alone adds a step: for one user type it first resolves the
 * target through the NIM user info provider and swaps the id before posting.
 */
package com.brisavio.im.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.leconsnet.LeconsContact;
import com.netease.nim.uikit.api.leconsnet.bean.PhoneContactRequestBean;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.uinfo.UserInfoExtension;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.List;
import java.util.Map;

public class LeconsContactImpl implements LeconsContact {


    /**
     * 手机通讯录邀请
     */
    @Override
    public void inviatePhoneContact(Context context,
                                    Map members,
                                    OnHttpCallBack callBack) {
        NetReqModleNew<BaseResponse, String> netReqModleNew = new NetReqModleNew<>(context);
        netReqModleNew.postJsonHttp(Constants.CONTACTS_INVITATION_APPLY, 10004, context, members, callBack);
    }

    /**
     * 上传手机联系人
     */
    @Override
    public void uploadPhoneContact(Context context,
                                   List contactList,
                                   OnHttpCallBack callBack) {
        NetReqModleNew<BaseResponse, String> netReqModleNew = new NetReqModleNew<>(context);
        PhoneContactRequestBean requestBean = new PhoneContactRequestBean();
        // The upload wraps the list in PhoneContactRequestBean, while getPhoneContactNotRegist
        // below posts the raw list as the body.
        requestBean.contactList = contactList;
        netReqModleNew.postJsonHttp(Constants.IM_CONTACT_UPLOAD, 10004, context, requestBean, callBack);
    }

    /**
     * 获取未注册联系人
     */
    @Override
    public void getPhoneContactNotRegist(Context context,
                                         List contactList,
                                         OnHttpCallBack callBack) {
        NetReqModleNew<BaseResponse, String> netReqModleNew = new NetReqModleNew<>(context);
        netReqModleNew.postJsonHttp(Constants.CONTACTS_INVITATION_FRIENDS_LIST, 10004, context,
                contactList, callBack);
    }


    /**
     * 添加好友
     */
    @Override
    public void addIMFriend(Context context,
                            Map map,
                            OnHttpCallBack callBack) {
        NetReqModleNew<BaseResponse, String> netReqModleNew = new NetReqModleNew<>(context);
        // Only a String value "1" matches here. An Integer 1, or any other value, takes the else
        // branch and posts the map unchanged.
        if(map.get("addUserType").equals("1"))
        {
          String accout = String.valueOf(map.get("addUserId"));
            // The lookup is asynchronous, so the request is sent later from inside this callback,
            // not before addIMFriend returns.
            NimUIKit.getUserInfoProvider().getUserInfoAsync(accout, new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    if (result != null) {

                        String extensionString = result.getExtension();
                        // With an empty extension, or one that parses to null, no request is sent
                        // and callBack is never invoked.
                        if(!TextUtils.isEmpty(extensionString))
                        {
                            UserInfoExtension extension = JSONObject.parseObject(extensionString,UserInfoExtension.class);
                            if(extension != null){
                                // Overwrites addUserId in the caller's own map, so after the post
                                // the map holds the customer id rather than the IM account.
                                map.put("addUserId",extension.getCustomerId());
                                netReqModleNew.postJsonHttp(Constants.IM_FRIEND_APPLY, 10004, context,
                                        map, callBack);
                            }
                        }

                    } else {
                        // This path shows a toast only; callBack is not invoked.
                        UIHelper.ToastMessage(context, "无此人信息");
                    }
                }
            });
        }else {
            netReqModleNew.postJsonHttp(Constants.IM_FRIEND_APPLY, 10004, context,
                    map, callBack);
        }

    }
}

/*
 * Signs a user in to the NIM instant-messaging service and, once the SDK reports success, runs the
 * follow-up work. IMlogin hands the credentials to NimUIKit.login, and its success callback does
 * the rest. It stores the account and token, applies notification preferences, starts two HTTP
 * posts (push channel registration and a current-user fetch), and then chooses where to navigate.
 * The private helpers are called only from that callback, so none of them runs when login fails or
 * throws. The class holds no fields; data is kept in DemoCache, Preferences and LoginDataUtil.
 */
package com.brisavio.im.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brisavio.base.EventBusCode;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.im.DemoCache;
import com.brisavio.im.config.preference.Preferences;
import com.brisavio.im.config.preference.UserPreferences;
import com.brisavio.main.SplashActivity;
import com.brisavio.webView.MainActivity;
import com.brisavio.webView.base.BaseActivityWebView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sdk.EventCenter;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginHelper {
    /**
     * Logs in to NIM. On success it caches the account, saves the credentials, applies
     * notification settings, registers the push channel, fetches user data, then navigates based
     * on the context's type. onFailed and onException show the same toast.
     */
    public static void IMlogin(Context context,final String account,final String token){
        LoginInfo info = new LoginInfo(account,token);
        // The callback runs after the SDK answers, with account, token and context captured from
        // this call. The context is used for toasts, network requests and navigation, so it must
        // still be usable by then.
        NimUIKit.login(info, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                Log.e("asd","onSuccess");
                NimUIKit.getLeconsSessionObservable().notifyAllSession();
                DemoCache.setAccount(account);
                // 保存登录信息
                saveLoginInfo(account, token);
                // 初始化消息提醒
                initNotificationConfig();

                // Both calls only start requests that report back through callbacks, and nothing
                // below waits on them, so navigation can happen before their replies arrive.
                setPushData(context);
                getUserData(context);

                // The two instanceof checks are independent. A context that is neither a
                // BaseActivityWebView nor a SplashActivity still gets the saved data and requests,
                // but no navigation.
                if (context instanceof BaseActivityWebView){
                    BaseActivityWebView activity = (BaseActivityWebView)context;
                    // The web-view activity is finished before MainActivity is started from it.
                    // Posting MAINACTIVITY_REFLASH afterwards lets EventBus subscribers react to
                    // the completed login.
                    activity.finish();
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                    EventBus.getDefault().post(new EventCenter<Integer>(EventBusCode.MAINACTIVITY_REFLASH));
                }
                if (context instanceof SplashActivity){
                    ((SplashActivity) context).goAdvertistAct();
                }
            }

            @Override
            public void onFailed(int code) {
                UIHelper.ToastMessage(context,"IM登录失败");
                Log.e("asd","onFailed:"+code);
                Log.d("111",""+code);
            }

            @Override
            public void onException(Throwable exception) {
                Log.e("asd","onException");
                Log.e("asd",String.valueOf(exception.getMessage()));
                UIHelper.ToastMessage(context,"IM登录失败");
            }
        });
    }
    /**
     * 保存登录信息到本地
     *
     * @param account 帐号
     * @param token 令牌
     */
    private static void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * 初始化消息提醒配置
     */
    private static void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // Falls back to the DemoCache config only when no status-bar config was saved. It writes
        // that config back, so later logins find a stored one and skip this branch.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private static void setPushData(final Context context){
        Map<String,String> para = new HashMap<>();
        String registerid = null;
        // Picks the channel id from the app's device type string. "1" asks JPush for its
        // registration ID, while "3" and "4" read tokens saved under their own preference keys.
        // Any other type leaves registerid null, and null is still put into the map and sent.
        switch (BaseApp.getsInstance().getDeviceType()){
            case "1":
                registerid = JPushInterface.getRegistrationID(context);
                break;
            case "3":
                registerid = SPValueUtil.getStringValue(context,"sp_mi_token");
                break;
            case "4":
                registerid = SPValueUtil.getStringValue(context,"sp_hms_token");
                break;
        }
        para.put("channelId",registerid);
        // The same device type string goes out with the id; for example, type "4" is paired with
        // the token read from sp_hms_token.
        para.put("pushType",BaseApp.getsInstance().getDeviceType());

        NetReqModleNew newsReqMode = new NetReqModleNew<>(context);
        newsReqMode.postJsonHttp(
                Constants.SEND_REGISTRATIONID,
                100,
                context,
                para,
                new OnHttpCallBack() {
                    // The reply is ignored on both success and failure, so the login flow never
                    // depends on this request.
                    @Override
                    public void onSuccessful(int id, Object data) {
                    }
                    @Override
                    public void onFaild(int id, Object data, String exception) {
                    }
                }
        );
    }

    private static void  getUserData(final Context context){
        NetReqModleNew newsReqMode = new NetReqModleNew<>(context);
        // The request is sent with an empty parameter map.
        newsReqMode.postJsonHttp(
                Constants.CURRENT_DATA,
                100,
                context,
                new HashMap<String, Object>(),
                new OnHttpCallBack<BaseResponse>() {
                    @Override
                    public void onSuccessful(int id, BaseResponse data) {
                        // Only the response body is stored through LoginDataUtil. On failure
                        // nothing is written, so any JSON stored earlier is left unchanged.
                        LoginDataUtil.setUserJson(context,data.getBody());
                    }
                    @Override
                    public void onFaild(int id, BaseResponse data, String exception) {
                    }
                }
        );
    }
}

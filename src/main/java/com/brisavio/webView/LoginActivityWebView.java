/*
 * Login page in a web view that adds JS bridge handlers for third-party sign-in and for a
 * remembered account list. thirdPartLogin reads a type (2 for Wechat, 1 for QQ), keeps the JS
 * callback and starts ShareSDK authorization. The platform listener posts the outcome as a Message
 * to the handler. handleMessage then builds a JSON reply and passes it to the stored callback.
 * Accounts are read back from the "historyAccount" SharedPreferences file as JSON strings, and
 * isthirdPartLogin lets only one login run at a time.
 */
package com.brisavio.webView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.brisavio.bean.JSHistoryAccount;
import com.brisavio.bean.ThirdPartLoginBean;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.webView.base.BaseActivityWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录Activity
 */
public class LoginActivityWebView extends BaseActivityWebView implements Handler.Callback {
    private static final int MSG_SMSSDK_CALLBACK = 1;
    /**
     * Message what values sent by platformActionListener and switched on in handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private int openType = 0;
    private Handler handler;
    /**
     * Set when a login starts and cleared on cancel, error or completion; while it is set, further
     * thirdPartLogin calls are dropped without calling their callback.
     */
    private boolean isthirdPartLogin = false;
    /**
     * JS callback of the login in progress; each new login replaces it, and every reply in
     * handleMessage goes through it.
     */
    private CallBackFunction callBackFunction;

    @Override
    protected void initUIData() {
        super.initUIData();
        // This activity is the Handler.Callback, so messages posted by platformActionListener end
        // up in handleMessage below.
        handler = new Handler(LoginActivityWebView.this);

    }

    @Override
    public void setURL() {
        // If the "router" extra is missing, getStringExtra gives null and string concatenation
        // turns the route into the text "null".
        loadurl = Constants.LOADURL + "#" + getIntent().getStringExtra("router");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // While requestState is true, back does nothing at all.
            if (requestState) {
                return true;
            }
            // Web history is used first; only when it is empty does back call onBackPressed, after
            // which super.onKeyDown also receives the key.
            if (my_webview.canGoBack()) {
                my_webview.goBack();
                return true;
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerJsHander() {
        super.registerJsHander();
        // 第三方登陆
        my_webview.registerHandler("thirdPartLogin", new BridgeHandler() {
            @Override
            public void handler(String arg, CallBackFunction function) {
                if (!isthirdPartLogin) {
                    isthirdPartLogin = true;
                    callBackFunction = function;
                    // arg is JSON read into ThirdPartLoginBean; a type other than 1 or 2 starts no
                    // authorization.
                    ThirdPartLoginBean bean = JSONObject.parseObject(arg, ThirdPartLoginBean.class);
                    openType = bean.getType();
                    if (bean.getType() == 2) {
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        authorize(wechat);
                    } else if (bean.getType() == 1) {
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        authorize(qq);
                    }


                }
            }
        });
        // 保存历史登录账号
        my_webview.registerHandler("saveHistoryAccount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // The bean is parsed only to get the mobile number, which is passed as the key
                // together with the raw JSON; the JS callback is not called.
                JSHistoryAccount bean = JSONObject.parseObject(data, JSHistoryAccount.class);
                SPValueUtil.saveStringValue(mActivity, "historyAccount", bean.getMobile(), data);
            }
        });
        // 获取历史登录账号数据
        my_webview.registerHandler("getHistoryAccount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                SharedPreferences share = getSharedPreferences("historyAccount", MODE_PRIVATE);
                ArrayList<JSHistoryAccount> jsHistoryAccounts = new ArrayList<>();
                // Every entry in the file is parsed as a JSON account; the array follows the map's
                // iteration order, and an empty file replies "[]".
                Map<String, String> map = (Map<String, String>) share.getAll();
                for (String key : map.keySet()) {
                    String js = map.get(key);
                    JSHistoryAccount bean = JSONObject.parseObject(js, JSHistoryAccount.class);
                    jsHistoryAccounts.add(bean);
                }
                callBackFunction.onCallBack(JSONArray.toJSONString(jsHistoryAccounts));
            }
        });

    }

    private void authorize(Platform plat) {
        // A null platform only shows a toast and returns.
        if (plat == null) {
            UIHelper.ToastMessage(this, "平台不存在");
            return;
        }
        // The listener is registered before authorize() is called, and results arrive only through
        // platformActionListener.
        plat.SSOSetting(false);
        plat.setPlatformActionListener(platformActionListener);
        plat.authorize();
    }

    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        // ACTION_USER_INFOR and ACTION_AUTHORIZING are handled the same way. msg.obj is a
        // three-element array of platform name, result map and PlatformDb, in that order, and
        // handleMessage unpacks it by index. Other actions send nothing.
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            if (action == Platform.ACTION_USER_INFOR) {
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = new Object[]{plat.getName(), res, plat.getDb()};
                handler.sendMessage(msg);
            } else if (action == Platform.ACTION_AUTHORIZING) {
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = new Object[]{plat.getName(), res, plat.getDb()};
                handler.sendMessage(msg);
            }
        }

        public void onError(Platform plat, int action, Throwable error) {
            if (action == Platform.ACTION_USER_INFOR) {
                Message msg = new Message();
                msg.what = MSG_AUTH_ERROR;
                // The Throwable travels as msg.obj; the flag is reset later in handleMessage, not
                // here.
                msg.obj = error;
                handler.sendMessage(msg);
            } else if (action == Platform.ACTION_AUTHORIZING) {
                Message msg = new Message();
                msg.what = MSG_AUTH_ERROR;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        }

        public void onCancel(Platform plat, int action) {
            // Cancel clears the flag here, before its message is handled.
            isthirdPartLogin = false;
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL:
                callBackFunction.onCallBack("{\"error_message\":\"授权已取消\"}");
                break;
            case MSG_AUTH_ERROR:
                Throwable t = (Throwable) msg.obj;
                HashMap<String, String> map = new HashMap<>(1);
                // A Throwable with no message gets a fixed fallback text, so error_message is
                // never null.
                map.put("error_message", t.getMessage() == null ? "未知错误" : t.getMessage());
                callBackFunction.onCallBack(JSONObject.toJSONString(map));
                isthirdPartLogin = false;
                break;
            case MSG_AUTH_COMPLETE:
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                // res may be null, so a fresh map is used and the openId, expiresIn and
                // accessToken fields can still be added from PlatformDb.
                if (res == null) {
                    res = new HashMap<>();
                }
                PlatformDb db = (PlatformDb) objs[2];
                res.put("openId", db.getUserId());
                res.put("expiresIn", db.getExpiresIn());
                res.put("accessToken", db.getToken());
                // openType mirrors the request types: QQ.NAME gives 1 and Wechat.NAME gives 2, the
                // same numbers thirdPartLogin used to pick the platform.
                if (platform.equals(QQ.NAME)) {
                    res.put("openType", 1);
                } else if (platform.equals(Wechat.NAME)) {
                    res.put("openType", 2);
                }
                callBackFunction.onCallBack(JSONObject.toJSONString(res));
                isthirdPartLogin = false;
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }
}

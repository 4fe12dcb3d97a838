/*
 * Dispatches JPush broadcast intents by action string: registration, custom message, notification
 * received, notification opened, rich-push callback and connection change, with a fallback log for
 * any other action. Only custom messages post an EventBus refresh event, and only an opened
 * notification starts navigation. The other branches just log.
 */
package com.brisavio.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brisavio.base.EventBusCode;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.webView.MainActivity;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

/**
 * 极光接收类
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Most branches read their extras from this bundle. The connection branch reads its flag
        // from the intent directly.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {//获取注册码
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//接收到自定义消息
            // Every custom message triggers a message-count refresh on EventBus, whatever its
            // content.
            EventBus.getDefault().post(new EventCenter(EventBusCode.REFLASH_MESSAGE_NUM));
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            Log.d(TAG, "[MyReceiver] 推送下来的自定义消息扩展: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//接收到通知
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt gives 0 when the id extra is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//用户点击打开推送通知
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            // Starts MainActivity in a new task, because a receiver has no Activity context. It
            // then also asks ARouter to navigate to "/main/main".
            Intent i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            ARouter.getInstance().build("/main/main").navigation();
            String isLogin = SPValueUtil.getStringValue(context, "isLogin", "");
            if (isLogin.equals("")) {
                return;
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {//用户点击应用内界面，返回Json字符串，为空表示用户无需操作
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}

/*
 * Handles HMS push callbacks. onToken stores the push token in shared preferences, and onPushMsg
 * posts a message-count refresh event on EventBus for each pass-through message. onEvent dismisses
 * a clicked notification and opens MainActivity, while onPushState only logs connection changes.
 */
package com.brisavio.push.hms;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.brisavio.base.EventBusCode;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.webView.MainActivity;
import com.netease.nimlib.sdk.mixpush.HWPushMessageReceiver;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

public class HMSPushReceiver extends HWPushMessageReceiver {

    /**
     * 当用户注册华为推送成功后执行的方法
     *
     * @param context
     * @param token
     * @param bundle
     */
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        String belongId = bundle.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        // Overwrites the token saved earlier under this key, so the preference holds the most
        // recent token received.
        SPValueUtil.saveStringValue(context, "sp_hms_token", token);
    }

    /**
     * 当接受透传消息后执行的方法
     *
     * @param context
     * @param msgdata
     * @param bundle
     * @return
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msgdata, Bundle bundle) {
        try {
            // The refresh event is posted before the payload is decoded, so it goes out even if
            // decoding fails.
            EventBus.getDefault().post(new EventCenter(EventBusCode.REFLASH_MESSAGE_NUM));
            String content = "Receive a Push pass-by message： " + new String(msgdata, "UTF-8");
            Log.d("HMSPush", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false for every message, including after an exception.
        return false;
    }

    /**
     * 当用户启动点击华为推送消息后执行的方法
     *
     * @param context
     * @param event
     * @param extras
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id reads as 0 and skips the cancel, so only a real notification id is
            // removed from the tray.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String title = extras.getString("pushMsg");
            String content = "receive extented notification message: " + title;
            Log.d("HMSPush", content);
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an Activity from a receiver's context.
                // If the start fails, the exception is caught and logged so the super call below
                // still runs.
                Intent intent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//进入app的首页。如果默认的启动页不是首页可以换成指定首页。
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every event type, including those not handled above.
        super.onEvent(context, event, extras);
    }

    /**
     * 当用户连接到华为推送服务后执行的方法
     *
     * @param context
     * @param pushState
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            Log.d("HMSPush", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

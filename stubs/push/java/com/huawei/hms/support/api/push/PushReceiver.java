package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Huawei's HMS push (push service, not rebuilt): the receiver base of HMS push
 * broadcasts and the kinds of notification events.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    /**
     * This is empty here, so subclasses hear no token, message or event.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

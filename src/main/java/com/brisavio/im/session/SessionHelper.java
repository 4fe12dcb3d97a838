package com.brisavio.im.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Opens the chat screens.
 */
public class SessionHelper {
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startP2PSession(Context context, String account, SessionCustomization customization) {
        startP2PSession(context, account, customization, null);
    }

    /**
     * @param anchor a message to show in the chat, e.g. an inquiry card waiting to be sent
     */
    public static void startP2PSession(Context context, String account, SessionCustomization customization, IMMessage anchor) {
        NimUIKit.startP2PSession(context, account, customization, anchor);
    }

    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }
}

package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.impl.ImCore;
import com.netease.nimlib.impl.ImServices;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK (not served): an IM client that talks to the IM server played
 * by the backend stand-in (setting "brisavio.backend", paths /api/nim/...). init starts the client
 * and, given a LoginInfo, logs in at once; getService hands out the services.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        ImServices.Auth auth = new ImServices.Auth();
        ImServices.Msg msg = new ImServices.Msg();
        ImServices.SystemMsg system = new ImServices.SystemMsg();
        ImServices.Friends friends = new ImServices.Friends();
        ImServices.Teams teams = new ImServices.Teams();
        services.put(AuthService.class, auth);
        services.put(AuthServiceObserver.class, auth);
        services.put(MsgService.class, msg);
        services.put(MsgServiceObserve.class, msg);
        services.put(SystemMessageService.class, system);
        services.put(SystemMessageObserver.class, system);
        services.put(FriendService.class, friends);
        services.put(FriendServiceObserve.class, friends);
        services.put(TeamService.class, teams);
        services.put(TeamServiceObserver.class, teams);
        services.put(UserService.class, new ImServices.Users());
    }

    /**
     * sdkOptions is ignored in this stub, so its appKey, storage path and notification config have
     * no effect, unlike the NIM SDK, which uses them to start up.
     */
    public static void init(Context ctx, LoginInfo loginInfo, SDKOptions sdkOptions) {
        ImCore.get().init(ctx.getApplicationContext());
        if (loginInfo != null && loginInfo.getAccount() != null && loginInfo.getToken() != null) {
            ImCore.get().login(loginInfo, true);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        T service = (T) services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no NIM service " + clazz.getName());
        }
        return service;
    }

    public static StatusCode getStatus() {
        return ImCore.get().status();
    }

    /** The stand-in posts no status-bar notifications, so the toggle is not kept. */
    public static void toggleNotification(boolean on) {
    }

    /** The stand-in posts no status-bar notifications, so the config is not kept. */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}

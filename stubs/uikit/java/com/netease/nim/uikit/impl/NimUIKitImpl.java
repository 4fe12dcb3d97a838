package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.IUserKickListener;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.recent.LeconsSessionObservable;
import com.netease.nim.uikit.api.model.recent.LeconsTeamInviteObservable;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.team.ITeamProvider;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.contact.selector.func.IContactFuncItemProvide;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NIM UIKit's implementation (not served): the state behind NimUIKit.
 */
public class NimUIKitImpl {
    private static Context context;
    private static UIKitOptions options = new UIKitOptions();
    private static String account;
    private static RecentCustomization recentCustomization = new DefaultRecentCustomization();
    private static ContactChangedObservable contactChangedObservable;
    private static TeamChangedObservable teamChangedObservable;
    private static LeconsSessionObservable leconsSessionObservable;
    private static LeconsTeamInviteObservable leconsTeamInviteObservable;
    private static IUserKickListener userKickListener;
    private static IContactFuncItemProvide contactFuncItemProvide;
    private static ContactEventListener contactEventListener;
    private static final Map<String, String> selectedUsers = new LinkedHashMap<>();
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> msgViewHolders =
            new HashMap<>();

    private static final IUserInfoProvider userInfoProvider = new IUserInfoProvider() {
        @Override
        public NimUserInfo getUserInfo(String account) {
            return NIMClient.getService(UserService.class).getUserInfo(account);
        }

        @Override
        public void getUserInfoAsync(final String account, final SimpleCallback<NimUserInfo> callback) {
            NimUserInfo cached = getUserInfo(account);
            if (cached != null) {
                callback.onResult(true, cached, 200);
                return;
            }
            NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> users) {
                            NimUserInfo u = users.isEmpty() ? null : users.get(0);
                            callback.onResult(u != null, u, u != null ? 200 : 404);
                        }

                        @Override
                        public void onFailed(int code) {
                            callback.onResult(false, null, code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            callback.onResult(false, null, 1000);
                        }
                    });
        }
    };

    private static final ITeamProvider teamProvider = new ITeamProvider() {
        @Override
        public Team getTeamById(String teamId) {
            return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        }

        @Override
        public List<Team> getAllTeams() {
            return NIMClient.getService(TeamService.class).queryTeamListBlock();
        }

        @Override
        public TeamMember getTeamMember(String teamId, String account) {
            return NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
        }

        @Override
        public List<TeamMember> getTeamMemberList(String teamId) {
            return NIMClient.getService(TeamService.class).queryMemberListBlock(teamId);
        }

        @Override
        public void fetchTeamMemberList(String teamId, final SimpleCallback<List<TeamMember>> callback) {
            NIMClient.getService(TeamService.class).queryMemberList(teamId)
                    .setCallback(new RequestCallback<List<TeamMember>>() {
                        @Override
                        public void onSuccess(List<TeamMember> members) {
                            callback.onResult(true, members, 200);
                        }

                        @Override
                        public void onFailed(int code) {
                            callback.onResult(false, null, code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            callback.onResult(false, null, 1000);
                        }
                    });
        }
    };

    public static void init(Context ctx, UIKitOptions uiKitOptions) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        if (uiKitOptions != null) {
            options = uiKitOptions;
        }
        contactChangedObservable = new ContactChangedObservable();
        teamChangedObservable = new TeamChangedObservable();
        leconsSessionObservable = new LeconsSessionObservable(context);
        leconsTeamInviteObservable = new LeconsTeamInviteObservable(context);
        // A login lost for good goes to the app's kick listener.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                if (code.wontAutoLogin()) {
                    account = null;
                    if (userKickListener != null) {
                        userKickListener.kickOut(context, code);
                    }
                }
            }
        }, true);
    }

    public static Context getContext() {
        return context;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                account = param.getAccount();
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        account = null;
        selectedUsers.clear();
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ITeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static LeconsSessionObservable getLeconsSessionObservable() {
        return leconsSessionObservable;
    }

    public static LeconsTeamInviteObservable getLeconsTeamInviteObservable() {
        return leconsTeamInviteObservable;
    }

    public static IUserKickListener getUserKickListener() {
        return userKickListener;
    }

    public static void setUserKickListener(IUserKickListener listener) {
        userKickListener = listener;
    }

    public static IContactFuncItemProvide getContactFuncItemProvide() {
        return contactFuncItemProvide;
    }

    public static void setContactFuncItemProvide(IContactFuncItemProvide provide) {
        contactFuncItemProvide = provide;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static Map<String, String> getSelectedUsersMap() {
        return selectedUsers;
    }

    public static RecentCustomization getRecentCustomization() {
        return recentCustomization;
    }

    public static void setRecentCustomization(RecentCustomization customization) {
        recentCustomization = customization == null ? new DefaultRecentCustomization() : customization;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        msgViewHolders.put(attach, viewHolder);
    }

    /** The registered holder for an attachment's class (or one of its superclasses), or null. */
    public static Class<? extends MsgViewHolderBase> getMsgViewHolder(MsgAttachment attachment) {
        for (Class<?> c = attachment == null ? null : attachment.getClass(); c != null; c = c.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = msgViewHolders.get(c);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}

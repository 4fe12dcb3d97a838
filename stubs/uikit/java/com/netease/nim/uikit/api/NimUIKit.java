package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.recent.LeconsSessionObservable;
import com.netease.nim.uikit.api.model.recent.LeconsTeamInviteObservable;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.ITeamProvider;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;
import com.netease.nim.uikit.business.contact.selector.func.IContactFuncItemProvide;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * Stand-in for the NIM UIKit's entry (not served): login through NIM, the providers and
 * observables over the NIM caches, the app's hooks (kick listener, function rows, session
 * observables), and the screens (chats, contact selector).
 */
public class NimUIKit {

    public static void init(Context ctx) {
        NimUIKitImpl.init(ctx, null);
    }

    public static void init(Context ctx, UIKitOptions options) {
        NimUIKitImpl.init(ctx, options);
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    /** Logs in to NIM; on success the account becomes the UIKit's account. */
    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NimUIKitImpl.login(loginInfo, callback);
    }

    public static void logout() {
        NimUIKitImpl.logout();
    }

    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    public static void setAccount(String account) {
        NimUIKitImpl.setAccount(account);
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    public static ITeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return NimUIKitImpl.getContactChangedObservable();
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return NimUIKitImpl.getTeamChangedObservable();
    }

    public static LeconsSessionObservable getLeconsSessionObservable() {
        return NimUIKitImpl.getLeconsSessionObservable();
    }

    public static LeconsTeamInviteObservable getLeconsTeamInviteObservable() {
        return NimUIKitImpl.getLeconsTeamInviteObservable();
    }

    public static IUserKickListener getUserKickListener() {
        return NimUIKitImpl.getUserKickListener();
    }

    public static void setUserKickListener(IUserKickListener listener) {
        NimUIKitImpl.setUserKickListener(listener);
    }

    public static IContactFuncItemProvide getContactFuncItemProvide() {
        return NimUIKitImpl.getContactFuncItemProvide();
    }

    public static void setContactFuncItemProvide(IContactFuncItemProvide provide) {
        NimUIKitImpl.setContactFuncItemProvide(provide);
    }

    /** What a tap on a friend in the contact list does (the chat when none is set). */
    public static ContactEventListener getContactEventListener() {
        return NimUIKitImpl.getContactEventListener();
    }

    public static void setContactEventListener(ContactEventListener listener) {
        NimUIKitImpl.setContactEventListener(listener);
    }

    /** Account to display name of the contacts picked in the contact selector. */
    public static Map<String, String> getSelectedUsersMap() {
        return NimUIKitImpl.getSelectedUsersMap();
    }

    /** Custom chat bubbles: messages with this attachment type are drawn by this holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null, null);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        startP2PSession(context, account, null, anchor);
    }

    public static void startP2PSession(Context context, String account, SessionCustomization customization,
                                       IMMessage anchor) {
        P2PMessageActivity.start(context, account, customization, anchor);
    }

    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null, null);
    }

    public static void startTeamSession(Context context, String tid, SessionCustomization customization,
                                        IMMessage anchor) {
        TeamMessageActivity.start(context, tid, customization, anchor);
    }

    public static void startContactSelector(Context context, ContactSelectFragment.Option option, int requestCode) {
        ContactSelectActivity.startActivityForResult(context, option, null, requestCode);
    }

    /** The selector headed by the provider's function rows. */
    public static void startContactSelectorWithFunc(Activity activity, ContactSelectFragment.Option option,
                                                    IContactFuncItemProvide provide, int requestCode) {
        ContactSelectActivity.startActivityForResult(activity, option, provide, requestCode);
    }}

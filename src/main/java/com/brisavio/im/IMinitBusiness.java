/*
 * Brings up the IM layer in one fixed order when the application starts. The context is stored
 * before anything else because loginInfo() and options() read preferences through it. The NIM
 * client is initialised next with the kept login and the SDK options, and the UIKit after it. Only
 * then are the app's listeners, network implementations and custom message types registered with
 * them.
 */
package com.brisavio.im;

import android.text.TextUtils;

import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.im.config.preference.Preferences;
import com.brisavio.im.config.preference.UserPreferences;
import com.brisavio.im.contact.ContactEventImpl;
import com.brisavio.im.contact.excepted.ContactExceptedItem;
import com.brisavio.im.network.LeconsContactImpl;
import com.brisavio.im.network.LeconsTeamImpl;
import com.brisavio.im.session.MyUserKick;
import com.brisavio.im.session.extension.CustomAttachParser;
import com.brisavio.im.session.extension.InquiryAttachment;
import com.brisavio.im.session.extension.SecretaryAttachment;
import com.brisavio.im.session.viewholder.MsgViewHolderInquiry;
import com.brisavio.im.session.viewholder.MsgViewHolderSecretary;
import com.brisavio.im.team.TeamInviteAcceptObserver;
import com.brisavio.im.team.TeamMemberHolderEventImpl;
import com.netease.nim.uikit.api.LeconsNetService;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.viewholder.TeamMemberHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sdk.netservice.BaseResponse;

/**
 * Starts the IM half: the NIM SDK (logging in again with the IM login kept from last time), then
 * the UIKit with the app's parts: kick handling, contact functions, the platform's contact and
 * team operations, team member events and the custom chat cards.
 */
public class IMinitBusiness {
    public static void start(BaseApp app) {
        // Must come first: Preferences and UserPreferences open their SharedPreferences through
        // DemoCache's context.
        DemoCache.setContext(app);
        // When no login is kept, the LoginInfo is null and the SDK is initialised without logging
        // in.
        NIMClient.init(app, loginInfo(), options());
        // The UIKit is initialised after the SDK it builds on.
        NimUIKit.init(app);
        // The secretary feed and the profile card load pictures with Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));

        NimUIKit.setUserKickListener(new MyUserKick());
        NimUIKit.setContactFuncItemProvide(new ContactExceptedItem());
        NimUIKit.setContactEventListener(new ContactEventImpl());
        LeconsNetService.setLeconsContact(new LeconsContactImpl());
        LeconsNetService.setLeconsTeam(new LeconsTeamImpl<BaseResponse>());
        // Team invitations agreed to on their screen are accepted here.
        NimUIKit.getLeconsTeamInviteObservable().registerObserver(new TeamInviteAcceptObserver(), true);
        TeamMemberHolder.setEventListener(new TeamMemberHolderEventImpl());

        // The parser is registered with the SDK before the two attachment classes are mapped to
        // their view holders.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(InquiryAttachment.class, MsgViewHolderInquiry.class);
        NimUIKit.registerMsgItemViewHolder(SecretaryAttachment.class, MsgViewHolderSecretary.class);
    }

    /** Returns the IM login kept by the last successful login, or null. */
    private static LoginInfo loginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        // LogoutHelper stores an empty token, so after a logout this returns null even though the
        // account is still kept.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        // The account is cached only when a full login is available; otherwise DemoCache's account
        // stays null.
        DemoCache.setAccount(account);
        return new LoginInfo(account, token);
    }

    private static SDKOptions options() {
        SDKOptions options = new SDKOptions();
        // SDK data lives in a "nim" folder under the app's storage path.
        options.sdkStorageRootPath = Constants.STORAGE_PATH + "nim";
        // Settings saved by the user win; before any are saved, the shared defaults from DemoCache
        // are used.
        options.statusBarNotificationConfig = UserPreferences.getStatusConfig() != null
                ? UserPreferences.getStatusConfig() : DemoCache.getNotificationConfig();
        return options;
    }
}

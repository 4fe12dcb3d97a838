/*
 * Hosts NIM's RecentContactsFragment as a child and feeds it the pseudo-session rows.
 * loadPseudoSessions runs on view creation, on the REFLASH_MESSAGE_NUM event and on the session
 * observable's refreshAll. It posts a work-bench row, rebuilds the friend and invitation rows from
 * local system messages, and requests the newest secretary and work-helper items; one shared
 * callback tells those two apart by request id. Each row goes out through NimUIKit's session
 * observable, and most are also stored in IMPrepare. Observers registered in onViewCreated are
 * removed in onDestroyView.
 */
package com.brisavio.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brisavio.base.BaseImFragment;
import com.brisavio.base.EventBusCode;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.im.contact.ContactsActivity;
import com.brisavio.im.main.activity.SecretaryListActivity;
import com.brisavio.im.main.activity.TeamListActivity;
import com.brisavio.im.main.activity.WorkHelperActivity;
import com.brisavio.im.main.bean.SecretaryContentBean;
import com.brisavio.im.reminder.ReminderManager;
import com.brisavio.im.session.activity.SystemMessageActivity;
import com.brisavio.webView.CommonActivityWebView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.LeconsSessionObserver;
import com.netease.nim.uikit.business.extend.NewFrendBean;
import com.netease.nim.uikit.business.extend.NewInvitationBean;
import com.netease.nim.uikit.business.extend.SecretaryBean;
import com.netease.nim.uikit.business.extend.WorkBenchBean;
import com.netease.nim.uikit.business.extend.WorkHelperBean;
import com.netease.nim.uikit.business.extend.base.ExtendBeanId;
import com.netease.nim.uikit.business.recent.IMPrepare;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.sdk.EventCenter;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The messages tab: NIM's recent sessions headed by the pseudo-sessions (work bench, secretary,
 * work helper, new friends, new invitations), whose summaries and unread counts this fragment
 * fetches; the total unread count goes to ReminderManager.
 */
public class SessionListFragment extends BaseImFragment {
    /**
     * Request ids passed to postJsonHttp and read back in feedCallBack to route each response; the
     * two must differ.
     */
    private static final int ID_SECRETARY = 20001;
    private static final int ID_WORK_HELPER = 20002;

    /**
     * A new child is created each time the view is created.
     */
    private RecentContactsFragment recents;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_session_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recents = new RecentContactsFragment();
        // Set before the commit, so the child already has the callback when it starts loading.
        recents.setCallback(callback);
        // commitAllowingStateLoss commits even after the state was saved, accepting that this
        // transaction may be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.session_container, recents).commitAllowingStateLoss();
        // The true flag registers. onDestroyView passes false with the same objects to unregister,
        // so these fields must stay the same instances.
        NimUIKit.getLeconsSessionObservable().registerObserver(sessionObserver, true);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, true);
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(unreadObserver, true);
        view.findViewById(R.id.tv_contacts).setOnClickListener(v -> startActivity(new Intent(getActivity(), ContactsActivity.class)));
        // The defaults of the team list: the mode that shows the create button.
        view.findViewById(R.id.tv_teams).setOnClickListener(v -> TeamListActivity.start(getActivity(), 131074, 0));
        // Fills the rows once now; later updates come through the observers registered above.
        loadPseudoSessions();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registrations in onViewCreated; leaving one out keeps callbacks reaching a
        // fragment whose view is gone.
        NimUIKit.getLeconsSessionObservable().registerObserver(sessionObserver, false);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, false);
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(unreadObserver, false);
        super.onDestroyView();
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /** A work-helper notice was read (WorkHelperViewHolder): the unread counts are fetched again. */
    @Override
    public void onEventMainThread(EventCenter event) {
        // isAdded keeps the reload from running once the fragment has left its activity, since
        // loadPseudoSessions uses getActivity().
        if (event.getEventCode() == EventBusCode.REFLASH_MESSAGE_NUM && isAdded()) {
            loadPseudoSessions();
        }
    }

    /**
     * Fetches every pseudo-session's summary and hands it to the recent list; nothing for a guest.
     */
    public void loadPseudoSessions() {
        // When not logged in, no row is sent and no request is made; rows already shown stay as
        // they were.
        if (!LoginDataUtil.getLoginState(getActivity())) {
            return;
        }
        // The work-bench row is built from constants only, so every load sends the same row.
        WorkBenchBean workBench = new WorkBenchBean("", MsgStatusEnum.success, 0, "", 0, null, 0);
        IMPrepare.getInstance().setWorkBenchPre(workBench);
        NimUIKit.getLeconsSessionObservable().notifyWorkBench(workBench);
        // The system-message rows come from local data, read synchronously, before the two network
        // requests below are sent.
        loadSystemMessageSessions();
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        // Page 1 with size 1 asks only for the newest record; the response's noReadSize supplies
        // the unread count.
        page.put("pageSize", "1");
        page.put("search", "");
        // One helper sends both posts with the same parameter map and callback; only the id
        // argument tells them apart.
        NetReqModleNew<BaseResponse, String> net = new NetReqModleNew<>(getActivity());
        net.postJsonHttp(Constants.IM_SEC_LIST, ID_SECRETARY, getActivity(), page, feedCallBack);
        net.postJsonHttp(Constants.IM_WORKHELPER_LIST, ID_WORK_HELPER, getActivity(), page, feedCallBack);
    }

    /** Fills the new-friends and new-invitations rows from the friend requests and team invitations. */
    private void loadSystemMessageSessions() {
        // Reads at most the first 100 stored system messages, synchronously; messages beyond those
        // are neither counted nor shown.
        List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(0, 100);
        SystemMessage lastFriend = null;
        SystemMessage lastInvite = null;
        int friends = 0;
        int invites = 0;
        // Only TeamInvite and AddFriend messages are used; join applications and every other type
        // are skipped.
        for (SystemMessage m : messages) {
            boolean invite = m.getType() == SystemMessageType.TeamInvite;
            if (invite) {
                // The first invite met is kept as the row's latest; later ones only add to the
                // count.
                lastInvite = lastInvite == null ? m : lastInvite;
                // Counts unread invites only. Three invites with one unread give a count of 1 and
                // the first invite's content.
                invites += m.isUnread() ? 1 : 0;
            } else if (m.getType() == SystemMessageType.AddFriend) {
                lastFriend = lastFriend == null ? m : lastFriend;
                friends += m.isUnread() ? 1 : 0;
            }
        }
        // With no friend message, no friend row is sent.
        if (lastFriend != null) {
            // The summary is the applicant's name plus a fixed phrase. The user info provider must
            // return info for that account.
            NewFrendBean bean = new NewFrendBean("", MsgStatusEnum.success, friends,
                    NimUIKit.getUserInfoProvider().getUserInfo(lastFriend.getFromAccount()).getName() + " 申请加你为好友",
                    lastFriend.getTime(), null, 0);
            IMPrepare.getInstance().setNewFriendPre(bean);
            NimUIKit.getLeconsSessionObservable().notifyNewFriend(bean);
        }
        if (lastInvite != null) {
            // The invitation summary is the invite's raw content, and unlike the friend row it is
            // not stored in IMPrepare.
            NimUIKit.getLeconsSessionObservable().notifyNewInvitation(new NewInvitationBean("", MsgStatusEnum.success,
                    invites, lastInvite.getContent(), lastInvite.getTime(), null, 0));
        }
    }

    private final OnHttpCallBack<BaseResponse> feedCallBack = new OnHttpCallBack<BaseResponse>() {
        @Override
        public void onSuccessful(int id, BaseResponse response) {
            // Both responses share this shape: a "records" array and a "noReadSize" count.
            JSONObject body = JSON.parseObject(response.getBody());
            List<JSONObject> records = body.getJSONArray("records").toJavaList(JSONObject.class);
            // An empty page sends no row.
            if (records.isEmpty()) {
                return;
            }
            // getIntValue gives 0 when the key is absent.
            int unread = body.getIntValue("noReadSize");
            JSONObject first = records.get(0);
            if (id == ID_SECRETARY) {
                // Secretary records map onto SecretaryContentBean, and the row's summary is the
                // article title.
                SecretaryContentBean article = first.toJavaObject(SecretaryContentBean.class);
                SecretaryBean bean = new SecretaryBean("", MsgStatusEnum.success, unread, article.getTitle(),
                        article.getTime(), null, article.getId());
                IMPrepare.getInstance().setSecretaryPre(bean);
                NimUIKit.getLeconsSessionObservable().notifySecretary(bean);
            } else {
                // Work-helper records are read field by field. createTime becomes epoch
                // milliseconds, and getLongValue gives an id of 0 when it is missing.
                WorkHelperBean bean = new WorkHelperBean("", MsgStatusEnum.success, unread, first.getString("title"),
                        parseTime(first.getString("createTime")), null, first.getLongValue("id"));
                IMPrepare.getInstance().setWorkHelperPre(bean);
                NimUIKit.getLeconsSessionObservable().notifyWorkHelper(bean);
            }
        }

        // A failed request changes nothing; the rows keep what they showed.
        @Override
        public void onFaild(int id, BaseResponse response, String err) {
        }
    };

    /**
     * Parses in the device's default time zone; null or an unparsable string gives 0 instead of
     * throwing.
     */
    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private final RecentContactsCallback callback = new RecentContactsCallback() {
        @Override
        public void onRecentContactsLoaded() {
        }

        @Override
        public void onUnreadCountChange(int unreadCount) {
            // Forwards the list's unread count to ReminderManager unchanged.
            ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
        }

        @Override
        public void onItemClick(RecentContact recent) {
            // Real sessions open by type. Pseudo rows are matched by their contact id, and an id
            // matching nothing does nothing.
            if (recent.getSessionType() == SessionTypeEnum.P2P) {
                NimUIKit.startP2PSession(getActivity(), recent.getContactId());
            } else if (recent.getSessionType() == SessionTypeEnum.Team) {
                NimUIKit.startTeamSession(getActivity(), recent.getContactId());
            } else if (ExtendBeanId.NEW_FREND.equals(recent.getContactId())
                    || ExtendBeanId.NEW_INVITATION.equals(recent.getContactId())) {
                // Both request rows open the same system-message screen.
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
            } else if (ExtendBeanId.WORK_BENCH.equals(recent.getContactId())) {
                // The work bench is a web page chosen by the "router" extra.
                startActivity(new Intent(getActivity(), CommonActivityWebView.class).putExtra("router", "/WorkBench"));
            } else if (ExtendBeanId.GCB_SEC.equals(recent.getContactId())) {
                startActivity(new Intent(getActivity(), SecretaryListActivity.class));
            } else if (ExtendBeanId.GCB_HELPER.equals(recent.getContactId())) {
                startActivity(new Intent(getActivity(), WorkHelperActivity.class));
            }
        }
    };

    private final LeconsSessionObserver sessionObserver = new LeconsSessionObserver() {
        @Override
        public void onEv1(RecentContact contact) {
        }

        @Override
        public void onEv2(RecentContact contact) {
        }

        @Override
        public void onEv3(RecentContact contact) {
        }

        @Override
        public void onEv4(RecentContact contact) {
        }

        @Override
        public void onEv5(RecentContact contact) {
        }

        @Override
        public void refreshAll() {
            // The same isAdded guard as the event handler; onEv1 to onEv5 do nothing, so
            // refreshAll is the only trigger here.
            if (isAdded()) {
                loadPseudoSessions();
            }
        }
    };

    private final Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            // A new system message rebuilds only the friend and invitation rows, without any
            // network request.
            loadSystemMessageSessions();
        }
    };

    /** The requests were read or answered (SystemMessageActivity): their rows are filled again. */
    private final Observer<Integer> unreadObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer unread) {
            // The count passed in is not used; the rows are recounted from the stored messages.
            loadSystemMessageSessions();
        }
    };
}

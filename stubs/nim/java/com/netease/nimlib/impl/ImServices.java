/*
 * Implements the service interfaces by delegating to ImCore. Blocking queries read its in-memory
 * cache, changes go through ImCore.change on the worker thread, which posts to the server and then
 * syncs once, and observer registrations add to ImCore's lists.
 */
package com.netease.nimlib.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in internals of the NIM SDK: the services NIMClient.getService hands out, over ImCore.
 */
public final class ImServices {
    private ImServices() {
    }

    static ImCore core() {
        return ImCore.get();
    }

    static JSONObject session(String sessionId, SessionTypeEnum type) {
        return new JSONObject().fluentPut("sessionId", sessionId).fluentPut("sessionType", type.name());
    }

    /** Runs a change on the server in the background and forgets the outcome. */
    static void background(final String path, final JSONObject params) {
        core().call(future -> {
            core().change(path, params);
            future.success(null);
        });
    }

    public static class Auth implements AuthService, AuthServiceObserver {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            return core().login(info, false);
        }

        @Override
        public void logout() {
            core().logout();
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            ImCore.register(core().statusObservers, observer, register);
        }
    }

    public static class Msg implements MsgService, MsgServiceObserve {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            final MessageImpl m = (MessageImpl) message;
            m.fromAccount = core().account();
            m.status = MsgStatusEnum.sending;
            if (m.time == 0) {
                m.time = System.currentTimeMillis();
            }
            core().fire(core().msgStatusObservers, (IMMessage) m);
            Future<Void> future = core().call(f -> {
                try {
                    JSONObject body = core().change("send", new JSONObject().fluentPut("message", core().json(m)));
                    m.seq = body.getLongValue("seq");
                    m.time = body.getLongValue("time");
                    m.status = MsgStatusEnum.success;
                    RecentContact recent = core().sent(m);
                    core().fire(core().recentObservers, Collections.singletonList(recent));
                } catch (Exception e) {
                    m.status = MsgStatusEnum.fail;
                    throw e;
                } finally {
                    core().fire(core().msgStatusObservers, (IMMessage) m);
                }
                f.success(null);
            });
            return future;
        }

        @Override
        public List<RecentContact> queryRecentContactsBlock() {
            return core().recents();
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            Future<List<RecentContact>> future = new Future<>();
            future.success(core().recents());
            return future;
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(final IMMessage anchor,
                final QueryDirectionEnum direction, final int limit, final boolean asc) {
            return core().call(f -> {
                JSONObject params = session(anchor.getSessionId(), anchor.getSessionType())
                        .fluentPut("time", anchor.getTime()).fluentPut("uuid", anchor.getUuid())
                        .fluentPut("direction", direction.name()).fluentPut("limit", limit);
                JSONObject body = core().change("history", params);
                JSONArray list = body.getJSONArray("messages");
                List<IMMessage> messages = new ArrayList<>();
                for (int i = 0; list != null && i < list.size(); i++) {
                    messages.add(core().message(list.getJSONObject(i)));
                }
                if (!asc) {
                    Collections.reverse(messages);
                }
                f.success(messages);
            });
        }

        @Override
        public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
            background("history/clear", session(account, sessionType));
        }

        @Override
        public void deleteRecentContact(RecentContact recent) {
            deleteRecentContact2(recent.getContactId(), recent.getSessionType());
        }

        @Override
        public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
            RecentContact removed = core().removeRecent(account, sessionType);
            if (removed != null) {
                core().fire(core().recentDeletedObservers, removed);
            }
            background("recent/delete", session(account, sessionType));
        }

        @Override
        public void setChattingAccount(String account, SessionTypeEnum sessionType) {
            boolean session = account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account);
            core().setChatting(session ? account : null, sessionType);
            if (session && sessionType != null) {
                clearUnreadCount(account, sessionType);
            }
        }

        @Override
        public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
            RecentContact changed = core().markRead(account, sessionType);
            if (changed != null) {
                core().fire(core().recentObservers, Collections.singletonList(changed));
            }
            background("read", session(account, sessionType));
        }

        @Override
        public int getTotalUnreadCount() {
            return core().totalUnread();
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            core().setParser(parser);
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            ImCore.register(core().receiveObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            ImCore.register(core().recentObservers, observer, register);
        }

        @Override
        public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
            ImCore.register(core().recentDeletedObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            ImCore.register(core().msgStatusObservers, observer, register);
        }
    }

    public static class SystemMsg implements SystemMessageService, SystemMessageObserver {
        @Override
        public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
            List<SystemMessage> all = core().systemMessages();
            int from = Math.min(Math.max(offset, 0), all.size());
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
        }

        @Override
        public InvocationFuture<List<SystemMessage>> querySystemMessages(int offset, int limit) {
            Future<List<SystemMessage>> future = new Future<>();
            future.success(querySystemMessagesBlock(offset, limit));
            return future;
        }

        @Override
        public int querySystemMessageUnreadCountBlock() {
            return core().systemUnreadCount();
        }

        @Override
        public void resetSystemMessageUnreadCount() {
            core().readAllSystemMessages();
            core().fire(core().systemUnreadObservers, 0);
            background("sysmsg/read", new JSONObject());
        }

        @Override
        public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
            SystemMessage s = core().systemMessage(messageId);
            if (s != null) {
                s.setStatus(status);
            }
            background("sysmsg/status", new JSONObject().fluentPut("id", messageId).fluentPut("status", status.name()));
        }

        @Override
        public void deleteSystemMessage(long messageId) {
            core().removeSystemMessages(messageId);
            background("sysmsg/delete", new JSONObject().fluentPut("id", messageId));
        }

        @Override
        public void clearSystemMessages() {
            core().removeSystemMessages(null);
            background("sysmsg/delete", new JSONObject());
        }

        @Override
        public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
            ImCore.register(core().systemMessageObservers, observer, register);
        }

        @Override
        public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
            ImCore.register(core().systemUnreadObservers, observer, register);
        }
    }

    public static class Friends implements FriendService, FriendServiceObserve {
        @Override
        public List<String> getFriendAccounts() {
            return new ArrayList<>(core().friends().keySet());
        }

        @Override
        public List<Friend> getFriends() {
            List<Friend> list = new ArrayList<>();
            for (Map.Entry<String, String> e : core().friends().entrySet()) {
                list.add(new ImCore.FriendImpl(e.getKey(), e.getValue()));
            }
            return list;
        }

        @Override
        public boolean isMyFriend(String account) {
            return core().friends().containsKey(account);
        }

        @Override
        public Friend getFriendByAccount(String account) {
            String alias = core().friends().get(account);
            return alias == null ? null : new ImCore.FriendImpl(account, alias);
        }

        @Override
        public InvocationFuture<Void> addFriend(final String account, final String msg) {
            return core().call(f -> {
                core().change("friend/apply", new JSONObject().fluentPut("account", account).fluentPut("message", msg));
                f.success(null);
            });
        }

        @Override
        public InvocationFuture<Void> ackAddFriendRequest(final String account, final boolean agree) {
            return core().call(f -> {
                core().change("friend/ack", new JSONObject().fluentPut("account", account).fluentPut("agree", agree));
                for (SystemMessage s : core().systemMessages()) {
                    if (s.getType() == SystemMessageType.AddFriend && account.equals(s.getFromAccount())
                            && s.getStatus() == SystemMessageStatus.init) {
                        s.setStatus(agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                    }
                }
                f.success(null);
            });
        }

        @Override
        public InvocationFuture<Void> deleteFriend(final String account) {
            return core().call(f -> {
                core().change("friend/delete", new JSONObject().fluentPut("account", account));
                f.success(null);
            });
        }

        @Override
        public InvocationFuture<Void> updateFriendFields(final String account, final Map<FriendFieldEnum, Object> fields) {
            return core().call(f -> {
                Object alias = fields.get(FriendFieldEnum.ALIAS);
                if (alias != null) {
                    core().change("friend/alias", new JSONObject().fluentPut("account", account)
                            .fluentPut("alias", String.valueOf(alias)));
                }
                f.success(null);
            });
        }

        @Override
        public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
            ImCore.register(core().friendObservers, observer, register);
        }
    }

    public static class Teams implements TeamService, TeamServiceObserver {
        /** The team from the cache, or from the server when the user is not (yet) in it. */
        private Team fetch(String teamId) throws Exception {
            Team cached = core().team(teamId);
            if (cached != null) {
                return cached;
            }
            JSONObject body = core().change("team", new JSONObject().fluentPut("tid", teamId));
            return new TeamImpl(body, core().account());
        }

        @Override
        public InvocationFuture<Team> queryTeam(final String teamId) {
            return core().call(f -> {
                try {
                    f.success(fetch(teamId));
                } catch (ImHttp.ImError e) {
                    f.failed(e.code);
                } catch (Exception e) {
                    f.exception(e);
                }
            });
        }

        @Override
        public Team queryTeamBlock(String teamId) {
            return core().team(teamId);
        }

        @Override
        public InvocationFuture<List<Team>> queryTeamList() {
            Future<List<Team>> future = new Future<>();
            future.success(core().teams());
            return future;
        }

        @Override
        public List<Team> queryTeamListBlock() {
            return core().teams();
        }

        @Override
        public int queryTeamCountByTypeBlock(TeamTypeEnum type) {
            int n = 0;
            for (Team t : core().teams()) {
                n += t.getType() == type ? 1 : 0;
            }
            return n;
        }

        @Override
        public InvocationFuture<List<TeamMember>> queryMemberList(final String teamId) {
            return core().call(f -> {
                try {
                    f.success(new ArrayList<>(((TeamImpl) fetch(teamId)).members));
                } catch (ImHttp.ImError e) {
                    f.failed(e.code);
                } catch (Exception e) {
                    f.exception(e);
                }
            });
        }

        @Override
        public List<TeamMember> queryMemberListBlock(String teamId) {
            TeamImpl t = core().team(teamId);
            return t == null ? new ArrayList<TeamMember>() : new ArrayList<>(t.members);
        }

        @Override
        public TeamMember queryTeamMemberBlock(String teamId, String account) {
            for (TeamMember m : queryMemberListBlock(teamId)) {
                if (m.getAccount().equals(account)) {
                    return m;
                }
            }
            return null;
        }

        private InvocationFuture<Void> teamChange(final String path, final JSONObject params) {
            return core().call(f -> {
                core().change(path, params);
                f.success(null);
            });
        }

        @Override
        public InvocationFuture<Void> dismissTeam(String teamId) {
            return teamChange("team/dismiss", new JSONObject().fluentPut("tid", teamId));
        }

        @Override
        public InvocationFuture<Void> quitTeam(String teamId) {
            return teamChange("team/quit", new JSONObject().fluentPut("tid", teamId));
        }

        @Override
        public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
            return teamChange("team/accept", new JSONObject().fluentPut("tid", teamId).fluentPut("inviter", inviter));
        }

        @Override
        public InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
            return teamChange("team/decline", new JSONObject().fluentPut("tid", teamId).fluentPut("inviter", inviter)
                    .fluentPut("reason", reason));
        }

        @Override
        public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
            ImCore.register(core().teamUpdateObservers, observer, register);
        }

        @Override
        public void observeTeamRemove(Observer<Team> observer, boolean register) {
            ImCore.register(core().teamRemoveObservers, observer, register);
        }

        @Override
        public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
            ImCore.register(core().memberObservers, observer, register);
        }
    }

    public static class Users implements UserService {
        @Override
        public NimUserInfo getUserInfo(String account) {
            return core().user(account);
        }

        @Override
        public List<NimUserInfo> getUserInfoList(List<String> accounts) {
            List<NimUserInfo> list = new ArrayList<>();
            for (String a : accounts) {
                NimUserInfo u = core().user(a);
                if (u != null) {
                    list.add(u);
                }
            }
            return list;
        }

        @Override
        public List<NimUserInfo> getAllUserInfo() {
            return new ArrayList<NimUserInfo>(core().users());
        }

        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(final List<String> accounts) {
            return core().call(f -> {
                JSONObject body = core().change("users", new JSONObject().fluentPut("accounts", accounts));
                core().putUsers(body.getJSONArray("users"));
                f.success(getUserInfoList(accounts));
            });
        }
    }
}
